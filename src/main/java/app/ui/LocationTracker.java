/*
 * Keeps one shared location source that listens to the GPS and network providers and passes fixes
 * on to registered observers. The first observer added starts updates from whichever providers
 * exist and have permission, and removing the last observer stops them. Fixes go through
 * updateLocation, which keeps one cached location and prefers recent, newer, GPS or more accurate
 * fixes. Observers are notified only when a new fix is accepted. getLastLocation refills the cache
 * from the providers' last known fixes when it is empty.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class LocationTracker implements LocationListener {
    /**
     * Shared instance returned by getInstance. isRecent also reads its minTime, falling back to
     * the same five minutes when the instance is null.
     */
    private static LocationTracker instance = null;
    private ArrayList<LocationObserver> observers = new ArrayList<LocationObserver>();
    // Declaring a Location Manager
    private LocationManager locationManager = null;
    private Context appContext;
    // flag for GPS status
    private boolean gpsEnabled = false;
    // flag for network status
    private boolean networkEnabled = false;
    /**
     * Recency window in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private int minTime = 5 * 60 * 1000; // consider locations older than 5 minutes as outdated

    /**
     * The single cached fix, written by updateLocation and cleared by getCachedLocation when it is
     * stale.
     */
    private Location currentLocation = null; // location


    protected LocationTracker(Context context) {
        appContext = context;
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        checkProviders(context);
    }

    /**
     * Each flag is set only when its permission is granted and its provider exists. Both flags are
     * recomputed from scratch on every call, so a later call can turn a flag back off.
     */
    protected void checkProviders(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
            gpsEnabled = true;
            ViewUtils.logger.debug("Found GPS provider");
        } else {
            gpsEnabled = false;
            ViewUtils.logger.debug("GPS provider not found Or no Permission");
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            networkEnabled = true;
            ViewUtils.logger.debug("Found Network provider");
        } else {
            networkEnabled = false;
            ViewUtils.logger.debug("Network provider not found Or no Permission");
        }
    }

    /**
     * Get a location tracker instance that is tied to the supplied context
     *
     * @param context Context
     */
    public static LocationTracker getInstance(Context context) {

        // The application's context builds the instance, and builds it again for another application.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            // The context is compared by reference with the application context. A different one
            // replaces the instance, dropping its observers and cached fix.
            instance = new LocationTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Adds an observer and initializes monitoring.
     */
    public void addObserver(LocationObserver observer) {
        // Zero time and zero distance ask the providers for updates as often as they deliver them.
        final int minTime = 0; // min time in msec
        final float minDistance = 0; // min distance in meters (0 = any distance)
        addObserverWithUpdates(observer, minTime, minDistance);

    }

    public void addObserverWithUpdates(LocationObserver observer, long minTime, float minDistance) {
        // A repeated observer is ignored, so it never gets a second initial callback.
        if (observers.contains(observer))
            return;

        // Providers are probed again only when nothing is registered and both flags are off, for
        // example when the constructor ran before permission was granted.
        if (observers.isEmpty() && !gpsEnabled && !networkEnabled) {
            ViewUtils.logger.verbose("init providers");
            Context ctx = null;
            if (observer instanceof Context)
                ctx = (Context) observer;
            else
                ctx = MyApplication.getAppContext();

            checkProviders(ctx);
        }

        // Updates are requested here only for the first observer. minTime and minDistance passed
        // with later observers have no effect while others are registered.
        if (observers.isEmpty()) {

            if (gpsEnabled) {
                ViewUtils.logger.verbose("request GPS location");
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        minTime,
                        minDistance, this);
            }

            if (networkEnabled) {
                ViewUtils.logger.verbose("request network location");
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        minTime,
                        minDistance, this);
            }
        }

        observers.add(observer);

        // The new observer gets the cached fix at once, refilled from the last known fixes if
        // needed. It gets nothing when no fix is recent.
        Location lastLocation = getLastLocation();
        if (lastLocation != null) {
            ViewUtils.logger.verbose("Last location - latitude: " + lastLocation.getLatitude() + " longitude: " + lastLocation.getLongitude() + " accuracy: " + lastLocation.getAccuracy());
            observer.onLocationUpdate(lastLocation);
        }

    }

    /**
     * Removes an observer and stops the updates when no observer is left.
     */
    public void removeObserver(LocationObserver observer) {

        ViewUtils.logger.verbose("Removing observer " + observer);
        observers.remove(observer);

        // Updates stop whenever the list ends up empty, including when the removed observer was
        // not in it.
        if (observers.isEmpty() && locationManager != null) {
            locationManager.removeUpdates(this);
            ViewUtils.logger.verbose("No more observers, stop updates");
        }

    }

    public Location getLastLocation() {
        return getCachedLocation(true);
    }

    /**
     * A stale cached location is dropped first. When refilling, the network fix is forced in, even
     * if null. The GPS fix then goes through the normal rules, so it can replace it. A last known
     * fix that is not recent is dropped too.
     */
    protected Location getCachedLocation(boolean requestUpdate) {
        if (currentLocation != null && !isRecent(currentLocation)) {
            currentLocation = null;
        }

        // With requestUpdate false, as in onLocationChanged, the cache is only pruned and never
        // refilled. For example, a fix taken six minutes ago exceeds 300000 ms and leaves null.
        if (requestUpdate && currentLocation == null) {
            if (networkEnabled)
                updateLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER), true);

            if (gpsEnabled)
                considerLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            if (currentLocation != null && !isRecent(currentLocation))
                currentLocation = null;
        }

        return currentLocation;
    }

    private Location considerLocation(Location candidate) {
        return updateLocation(candidate, false);
    }

    /**
     * Returns the cache after the decision, so callers compare it by identity with the candidate
     * to learn whether it was accepted. A null candidate changes nothing unless force is set.
     */
    protected Location updateLocation(Location candidate, boolean force) {

        if (force) {
            currentLocation = candidate;
        } else if (candidate != null) {

            if (currentLocation == null) {
                currentLocation = candidate;
            } else if (!isRecent(currentLocation)) {
                if (isNewerThan(candidate, currentLocation)) {
                    currentLocation = candidate;
                } else if (isGpsLocation(currentLocation)) {
                    // cached location was old and is from the GPS provider -> drop it
                    currentLocation = null;
                }
            } else if (isNewerThan(candidate, currentLocation)) {
                // Example with both accuracies known: a cached network fix at 50 m loses to a
                // newer network candidate at 30 m, because 30 < 40. A cached GPS fix at 10 m is
                // kept against a network candidate at 20 m, since the candidate is not GPS and 20
                // is not below 10. A newer candidate without accuracy never replaces a recent
                // cache.
                if (currentLocation.hasAccuracy() && candidate.hasAccuracy()) {
                    if (isGpsLocation(candidate)) {
                        // GPS has priority
                        currentLocation = candidate;
                    } else if (!isGpsLocation(currentLocation) && candidate.getAccuracy() < 40f) {
                        // cached location is not from GPS and the candidate is accurate enough
                        currentLocation = candidate;
                    } else if (candidate.getAccuracy() < currentLocation.getAccuracy()) {
                        // better accuracy
                        currentLocation = candidate;
                    }
                } else if (candidate.hasAccuracy()) {
                    // candidate location (Network or Gps) has an accuracy and cache not -> take it
                    currentLocation = candidate;
                }
            }
        }
        return currentLocation;
    }

    public static boolean isGpsLocation(Location location) {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider());
    }

    /**
     * Age is measured with BundleHelper.millisSince on the fix time. An age exactly equal to the
     * window still counts as recent.
     */
    public static boolean isRecent(Location location) {
        int minTime = instance == null ? 5 * 60 * 1000 : instance.minTime;
        long diff = BundleHelper.millisSince(location.getTime());
        return diff <= minTime;
    }

    /**
     * Equal timestamps count as newer, so a fix with the same time can replace the cache.
     */
    public static boolean isNewerThan(Location candidate, Location comparison) {
        return (candidate.getTime() >= comparison.getTime());
    }

    @Override
    public void onLocationChanged(Location location) {
        // The cache is pruned but not refilled. A fix at exactly the same latitude and longitude
        // as the cache is then ignored without notifying anyone, whatever its accuracy.
        synchronized (this) {
            Location lastLocation = getCachedLocation(false);
            if (lastLocation != null) {
                ViewUtils.logger.verbose("Last location - latitude: " + lastLocation.getLatitude() + " longitude: " + lastLocation.getLongitude() + " accuracy: " + lastLocation.getAccuracy());
                if (lastLocation.getLatitude() == location.getLatitude() && lastLocation.getLongitude() == location.getLongitude()) {
                    ViewUtils.logger.verbose("Last location == new location : abort");
                    return;
                }
            }
            if (location != null)
                ViewUtils.logger.verbose("New location - latitude: " + location.getLatitude() + " longitude: " + location.getLongitude() + " accuracy: " + location.getAccuracy());
            // Observers hear only about fixes that updateLocation accepted. Iterating over a copy
            // lets an observer change the list from its callback, and the nested lock on the same
            // object is reentrant.
            if (considerLocation(location) == location) {
                ViewUtils.logger.verbose("EILocationChanged: onLocationChanged: notify observer");
                synchronized (this) {
                    for (LocationObserver observer : new ArrayList<LocationObserver>(observers)) {
                        observer.onLocationUpdate(location);
                    }
                }
            }
        }
    }


    @Override
    public void onProviderDisabled(String provider) {
        // Only forwards the event. The GPS and network flags are left as they are.
        for (LocationObserver observer : observers) {
            observer.onProviderDisabled2(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Requests the enabled provider again with zero time and distance whenever observers
        // exist, regardless of the values given to addObserverWithUpdates.
        if (!observers.isEmpty())
            locationManager.requestLocationUpdates(
                    provider,
                    0,
                    0, this);

        for (LocationObserver observer : observers) {
            observer.onProviderEnabled2(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only an AVAILABLE status triggers a fresh request, with the same zero time and distance.
        if (!observers.isEmpty() && status == LocationProvider.AVAILABLE)
            locationManager.requestLocationUpdates(
                    provider,
                    0,
                    0, this);

        for (LocationObserver observer : observers) {
            observer.onStatusChanged2(provider, status, extras);
        }
    }


    /**
     * Interface to be used when observing the location
     */
    public interface LocationObserver {
        /**
         * Callback for location changes.
         */
        void onLocationUpdate(Location location);

        void onProviderDisabled2(String provider);

        void onStatusChanged2(String provider, int status, Bundle extras);

        void onProviderEnabled2(String provider);
    }
}
