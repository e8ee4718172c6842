/*
 * Lets job code handle intents, report finished jobs and ask whether a job id is running.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallbackHandler {
  void handleIntent(Intent intent);
  void jobFinished(JobParameters jobParameters, boolean needsReschedule);
  boolean isTaskRunning(int jobId);
}
