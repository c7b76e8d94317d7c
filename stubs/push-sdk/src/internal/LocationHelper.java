/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package internal;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;

/** Location updates of the SDK. */
public class LocationHelper {
    public final A4SService.A4SContext a4sContext;

    public LocationHelper(A4SService.A4SContext a4sContext) {
        this.a4sContext = a4sContext;
    }

    /** Takes the stored location as the current one; force asks for a fresh fix. */
    public void updateLocation(boolean force) {
        Log.debug("LocationHelper|updateLocation " + LocationStore.getInstance(a4sContext.getContext()).getLocation());
    }
}
