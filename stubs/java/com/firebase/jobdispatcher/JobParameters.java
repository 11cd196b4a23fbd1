/*
 * Stand-in for Firebase JobDispatcher's JobParameters: the type of the job handed to JobService.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
}
