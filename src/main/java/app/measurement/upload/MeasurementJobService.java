/*
 * Job service that hands each started job to JobServiceHelper and, through onJobFinished, reports
 * it done.
 */
package app.measurement.upload;

import android.app.job.JobParameters;
import android.app.job.JobService;

import jobs.JobServiceHelper;

public final class MeasurementJobService extends JobService implements JobCompletionListener {
    @Override
    public boolean onStartJob(JobParameters params) {
        return new JobServiceHelper(this).onStartJob(params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to reschedule a job that was stopped.
        return false;
    }

    @Override
    public void onJobFinished(JobParameters params) {
        jobFinished(params, false);
    }
}
