/*
 * Runs a scheduled local-notification alarm as a job by handing the id stored under "alarmId" in
 * the job's extras to the SDK's local notification handling. If the SDK service context is not
 * available, the job ends without doing anything.
 */
package com.ad4screen.sdk.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import androidx.annotation.RequiresApi;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;

/**
 * Service that manages jobs for local alarms
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class AlarmJobService extends JobService
{
    /**
     * Log tag
     */
    private static final String logTag = AlarmJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        Log.debug(logTag + "|onStartJob");

        A4SService.A4SContext contextService = A4SService.getA4SContext();
        if(contextService == null)
        {
            Log.error(logTag + "|A4SContext is null");
            // The job is finished without rescheduling, so an alarm dropped here is not retried.
            jobFinished(jobParameters, false);
            return false;
        }
        else
        {
            String alarmId = jobParameters.getExtras().getString("alarmId");
            contextService.getA4S().handleLocalNotification(alarmId);
            jobFinished(jobParameters, false);
            return true;
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        Log.debug(logTag + "|onStopJob");
        // Returning false tells the scheduler not to retry the job if it is stopped early.
        return false;
    }
}
