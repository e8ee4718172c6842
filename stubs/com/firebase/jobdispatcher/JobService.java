// Stand-in replacing the unavailable firebase-jobdispatcher library, with only the members the app calls.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain started service (as the manifest declares it, with the ACTION_EXECUTE filter): each
 * ACTION_EXECUTE start runs onStartJob on the main thread. A job that returns false is finished;
 * the service stops itself once no job is still running, and onStopJob is called for the jobs
 * still running when the service is destroyed.
 */
public abstract class JobService extends Service {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final List<JobParameters> runningJobs = new ArrayList<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            JobParameters job = new JobParameters(intent.getStringExtra("tag"));
            if (onStartJob(job)) runningJobs.add(job);
        }
        if (runningJobs.isEmpty()) stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (JobParameters job : runningJobs) onStopJob(job);
        runningJobs.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
