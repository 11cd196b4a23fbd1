/*
 * Scheduled job that only logs a message. onStartJob returns false to report that no work is still
 * running, and onStopJob returns false so an interrupted job is not retried.
 */
package com.evnonex.beautify.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.JobParameters;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters job) {

        Log.d(TAG, "Performing long running task in scheduled job");

        return false; //No more work to be done
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false; //Don't try again
    }
}
