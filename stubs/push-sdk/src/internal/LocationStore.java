/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package internal;

import android.content.Context;
import android.location.Location;

/** Last known device location of the SDK. */
public final class LocationStore {
    private static LocationStore instance;
    private Location location;

    public static synchronized LocationStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocationStore();
        }
        return instance;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
