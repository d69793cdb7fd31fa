/*
 * Reports that a job's work is done; MeasurementJobService passes the call on to jobFinished.
 */
package app.measurement.upload;

import android.app.job.JobParameters;

public interface JobCompletionListener {
    void onJobFinished(JobParameters params);
}
