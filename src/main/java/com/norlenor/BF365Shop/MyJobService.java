/*
 * Logs a message when a scheduled job starts and returns false from both callbacks, so the job
 * counts as already finished.
 */
package com.norlenor.BF365Shop;

import com.norlenor.BF365Shop.utils.Logger2;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Logger2.log("MyJobService", "Performing long running task in scheduled job");
        // Returning false tells JobDispatcher no work is still running, so the job ends once this
        // method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
