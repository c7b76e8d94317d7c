/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package com.ad4screen.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import internal.LocationHelper;

/**
 * The SDK's background service. Its context exists only while the service runs; the job services
 * cancel their work when there is none.
 */
public class A4SService extends Service {
    private static A4SContext current;

    public static A4SContext getA4SContext() {
        return current;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        current = new A4SContext(this);
    }

    @Override
    public void onDestroy() {
        current = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** What the jobs work with while the service runs. */
    public static class A4SContext {
        private final Context context;
        private final LocationHelper locationHelper;
        private final GeofenceTracker geofenceTracker = new GeofenceTracker();
        private final GeofenceManager geofenceManager = new GeofenceManager();

        A4SContext(Context context) {
            this.context = context;
            this.locationHelper = new LocationHelper(this);
        }

        public Context getContext() {
            return context;
        }

        public A4S getA4S() {
            return A4S.get(context);
        }

        public LocationHelper getLocationHelper() {
            return locationHelper;
        }

        public GeofenceTracker getGeofenceTracker() {
            return geofenceTracker;
        }

        public GeofenceManager getGeofenceManager() {
            return geofenceManager;
        }
    }

    /** Keeps the nearest geofences registered; the stand-in has no geofences. */
    public static class GeofenceTracker {
        public void setNearestGeofences() {
            Log.debug("A4SService|setNearestGeofences: no geofence");
        }
    }

    /** Reacts to a geofence transition message. */
    public static class GeofenceManager {
        public void handleGeofenceMessage(Bundle extras) {
            Log.debug("A4SService|handleGeofenceMessage " + (extras == null ? "" : extras.keySet()));
        }
    }
}
