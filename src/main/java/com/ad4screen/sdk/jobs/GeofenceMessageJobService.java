/*
 * Processes a geofence event delivered as a job. The transient extras hold the payload bundle,
 * which carries the triggering location as a JSON string, along with the triggered geofence ids
 * and the transition type. The location is rebuilt from that JSON and stored. It is then used to
 * update the detection details of each known triggered geofence and passed to the location helper,
 * before the geofence manager handles the whole event. a4sContext and transientExtras are set at
 * the start of each job and read by handleGeofences.
 */
package com.ad4screen.sdk.jobs;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.plugins.model.Geofence;
import com.ad4screen.sdk.provider.A4SGeofenceResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import internal.GeoUtils;
import internal.GeofenceResolver;
import internal.LocationHelper;
import internal.LocationStore;
import internal.TimeSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job service that handles geofence messages
 */
@TargetApi(Build.VERSION_CODES.O)
public class GeofenceMessageJobService extends JobService
{
    /**
     * Log tag
     */
    private static final String logTag = GeofenceMessageJobService.class.getSimpleName();

    /**
     * Ad4Screen Context to work with
     */
    private A4SService.A4SContext a4sContext;

    /**
     * Geofence message
     */
    private Bundle transientExtras;

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        Log.debug(logTag + "|started");

        // The SDK context must exist before anything else runs; without it the job ends at once
        // and is not rescheduled.
        a4sContext = A4SService.getA4SContext();
        if (a4sContext == null)
        {
            Log.warn(logTag + "|A4SContext is null. Cancelling job");
            jobFinished(jobParameters, false);
            return false;
        }

        // Get transient extras
        transientExtras = jobParameters.getTransientExtras();

        // Get geofence message
        Bundle payload = transientExtras.getBundle("com.ad4screen.sdk.extra.GEOFENCE_PAYLOAD");

        // A missing payload only finishes the job; both later branches test the payload again, so
        // nothing else runs.
        if (payload == null)
        {
            Log.warn(logTag + "|Geofence bundle is null. Cannot process geofence message");
            Log.debug(logTag + "|finishing");
            jobFinished(jobParameters, false);
        }


        // Get triggering location
        if (payload != null && payload.containsKey("triggeringLocation"))
        {
            try
            {
                JSONObject location = new JSONObject(payload.getString("triggeringLocation"));
                // "fused" is only the starting provider, and a non-null "provider" in the JSON
                // replaces it.
                Location triggeringLocation = new Location("fused");
                // Each field is copied only when it is present and not JSON null, so absent fields
                // keep the Location defaults; for example, {"latitude":48.8,"longitude":2.3} sets
                // only the coordinates. Numbers are read as doubles and narrowed to float where
                // Location needs it.
                if (!location.isNull("provider"))
                {
                    triggeringLocation.setProvider(location.getString("provider"));
                }
                if (!location.isNull("latitude"))
                {
                    triggeringLocation.setLatitude(location.getDouble("latitude"));
                }
                if (!location.isNull("longitude"))
                {
                    triggeringLocation.setLongitude(location.getDouble("longitude"));
                }
                if (!location.isNull("altitude"))
                {
                    triggeringLocation.setAltitude(location.getDouble("altitude"));
                }
                if (!location.isNull("accuracy"))
                {
                    triggeringLocation.setAccuracy((float)location.getDouble("accuracy"));
                }
                if (!location.isNull("bearing"))
                {
                    triggeringLocation.setBearing((float)location.getDouble("bearing"));
                }
                if (!location.isNull("speed"))
                {
                    triggeringLocation.setSpeed((float)location.getDouble("speed"));
                }
                if (!location.isNull("time"))
                {
                    triggeringLocation.setTime(location.getLong("time"));
                }

                // The rebuilt location is stored first and then used for the per-geofence updates.
                LocationStore.getInstance(a4sContext.getContext()).setLocation(triggeringLocation);
                handleGeofences(transientExtras, triggeringLocation);

                // Pass the location to the location helper
                LocationHelper locationHelper = a4sContext.getLocationHelper();
                LocationStore.getInstance(locationHelper.a4sContext.getContext()).setLocation(triggeringLocation);
                // updateLocation runs after the same location has also been stored through the
                // helper's own context.
                locationHelper.updateLocation(false);

                // Then call handleGeofenceMessage
                a4sContext.getGeofenceManager().handleGeofenceMessage(transientExtras);
                Log.debug(logTag + "|finishing");
                jobFinished(jobParameters, false);

            }
            catch (JSONException e)
            {
                // Malformed location JSON aborts the whole event, so no geofence is updated and
                // the geofence manager is not called.
                Log.error(logTag + "|Error while parsing triggeringLocation information, aborting...");
                jobFinished(jobParameters, false);
            }
        }
        else if (payload != null)
        {
            // A payload without a triggering location finishes the job without updating geofences
            // or calling the geofence manager.
            Log.debug(logTag + "|finishing");
            jobFinished(jobParameters, false);
        }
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

    /**
     * Handles detected geofences. For this purpose, it updates their counter of detection and other details.
     *
     * @param extras   Extras containing triggered geofences ids
     * @param location Triggered location
     */
    private void handleGeofences(Bundle extras, Location location)
    {
        // The ids and transition are read from the same extras bundle that holds the payload, not
        // from the payload itself. With no ids, nothing is updated.
        String[] ids = extras.getStringArray("ids");
        int transition = extras.getInt("transition");

        if (ids != null)
        {
            TimeSettings preferences = TimeSettings.getInstance();
            Calendar calendar = Calendar.getInstance();
            // The detection time is the device clock shifted by the TimeSettings offset in
            // milliseconds; an offset of 5000 stamps geofences five seconds ahead of device time.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + preferences.offset);
            Date currentDate = calendar.getTime();

            List<Geofence> geofenceList = new ArrayList<>(ids.length);

            // Get context and geofence resolver
            GeofenceResolver geofenceResolver = new A4SGeofenceResolver(a4sContext.getContext());
            List<String> triggeredGeofences = Arrays.asList(ids);

            for (String triggeredGeofenceID : triggeredGeofences)
            {
                // "LIMIT" is not a stored geofence, so it is skipped here and checked only after
                // the loop.
                if (!triggeredGeofenceID.equals("LIMIT"))
                {
                    Log.debug(logTag + "|handleGeofences id=" + triggeredGeofenceID);

                    // Get geofence
                    Geofence geofence = geofenceResolver.getGeofenceByClientId(triggeredGeofenceID);
                    // Ids with no matching record are skipped and are not added to the update
                    // list.
                    if (geofence == null)
                    {
                        Log.info(logTag + "|handleGeofences geofence(" + triggeredGeofenceID + ") is not yet in DB, ignore it");
                    }
                    else
                    {
                        double distance = GeoUtils.getDistance(location, geofence);
                        // The distance is logged with two decimals, so 3.14159 prints as "3.14".
                        Log.debug(logTag + "|handleGeofences geofence(" + triggeredGeofenceID + ") distance: " + String.format("%.02f", distance) + ", lat: " +
                                location.getLatitude() + ", long: " + location.getLongitude());

                        // Each detection increments the count by one and overwrites the device
                        // position, distance and time with this event's values.
                        geofence.setDetectedCount(geofence.getDetectedCount() + 1);
                        geofence.setDeviceLatitude(location.getLatitude());
                        geofence.setDeviceLongitude(location.getLongitude());
                        geofence.setDistance(distance);
                        geofence.setDetectedTime(currentDate);
                        // Any other transition value leaves the last transition as it was.
                        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER)
                        {
                            geofence.setLastTransition("enter");
                        }
                        else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT)
                        {
                            geofence.setLastTransition("exit");
                        }

                        geofenceList.add(geofence);
                    }
                }
            }

            // This runs even when the list is empty, for example when only LIMIT was triggered or
            // no id was known.
            geofenceResolver.updateGeofences(geofenceList);
            Log.debug(logTag + "|handleGeofences updated geofences: " + geofenceList.size());

            // Leaving the LIMIT geofence triggers a recalculation of the nearest geofences
            if (transition == Geofence.GEOFENCE_TRANSITION_EXIT && triggeredGeofences.contains("LIMIT"))
            {
                // Only exiting LIMIT triggers the recalculation; entering it, or exiting any other
                // geofence, does not.
                Log.info(logTag + "|LIMIT geofence has been reached, recalculate nearest geofences");
                a4sContext.getGeofenceTracker().setNearestGeofences();
            }
        }
    }
}
