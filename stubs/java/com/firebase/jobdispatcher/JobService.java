/*
 * Stand-in for Firebase JobDispatcher's JobService: a plain Service base. The host (the dispatcher)
 * calls onStartJob/onStopJob; the stand-in schedules nothing, so nothing calls them here.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
