/*
 * Recalculates the nearest geofences as a job through the geofence tracker of the running SDK
 * context. When that context is absent, the job ends at once without being rescheduled.
 */
package com.ad4screen.sdk.jobs;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;

/**
 * Service that starts the job to calculate nearest geofences.
 */
@TargetApi(Build.VERSION_CODES.O)
public class GeofenceSetNearestJobService extends JobService
{
    /**
     * Log tag
     */
    private static final String logTag = GeofenceSetNearestJobService.class.getSimpleName();

    /**
     * Ad4Screen Context to work with
     */
    private A4SService.A4SContext a4sContext;

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        Log.debug(logTag + "|started");

        // Get ad4screen Context
        a4sContext = A4SService.getA4SContext();
        if (a4sContext == null)
        {
            Log.warn(logTag + "|A4SContext is null. Cancelling job");
            jobFinished(jobParameters, false);
            return false;
        }

        // Recalculate the nearest geofences
        try
        {
            // Any exception is caught and logged, so the job is still marked finished below and is
            // never rescheduled because of a failure.
            a4sContext.getGeofenceTracker().setNearestGeofences();
        }
        catch (Exception e)
        {
            Log.error(logTag + "|" + e.getMessage());
        }

        Log.debug(logTag + "|finishing");
        jobFinished(jobParameters, false);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        Log.debug(logTag + "|stopped");
        // Returning true asks the scheduler to reschedule the job if it is stopped before it
        // finishes.
        return true;
    }
}
