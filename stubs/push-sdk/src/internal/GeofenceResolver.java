/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package internal;

import com.ad4screen.sdk.plugins.model.Geofence;

import java.util.List;

/** Access to the stored geofences. */
public interface GeofenceResolver {
    Geofence getGeofenceByClientId(String clientId);

    void updateGeofences(List<Geofence> geofences);
}
