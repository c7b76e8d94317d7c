/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package internal;

import android.location.Location;

import com.ad4screen.sdk.plugins.model.Geofence;

/** Geometry helpers. */
public final class GeoUtils {
    private GeoUtils() {
    }

    /** Distance in metres from the location to the geofence's edge (negative inside it). */
    public static double getDistance(Location location, Geofence geofence) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.getLatitude(), geofence.getLongitude(), results);
        return results[0] - geofence.getRadius();
    }
}
