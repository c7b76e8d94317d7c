/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package com.ad4screen.sdk.provider;

import android.content.Context;

import com.ad4screen.sdk.plugins.model.Geofence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import internal.GeofenceResolver;

/** The SDK's geofence store, kept in memory by the stand-in. */
public class A4SGeofenceResolver implements GeofenceResolver {
    private static final Map<String, Geofence> GEOFENCES = new HashMap<>();

    public A4SGeofenceResolver(Context context) {
    }

    @Override
    public Geofence getGeofenceByClientId(String clientId) {
        synchronized (GEOFENCES) {
            return GEOFENCES.get(clientId);
        }
    }

    @Override
    public void updateGeofences(List<Geofence> geofences) {
        synchronized (GEOFENCES) {
            for (Geofence geofence : geofences) {
                GEOFENCES.put(geofence.getClientId(), geofence);
            }
        }
    }
}
