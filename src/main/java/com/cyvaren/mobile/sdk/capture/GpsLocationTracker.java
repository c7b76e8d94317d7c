/*
 * Keeps the device's latest GPS latitude and longitude, which the LocationManager fills in through
 * the LocationListener callbacks. The constructor registers for updates only when
 * ACCESS_FINE_LOCATION is granted and the GPS provider is switched on. It also seeds the
 * coordinates from the last known fix. The listening flag makes startListening and stopListening
 * register or remove this listener at most once each. setEnabled and the provider callbacks keep
 * gpsEnabled in step with the permission and the provider setting.
 */
package com.cyvaren.mobile.sdk.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

class GpsLocationTracker implements LocationListener {
  LocationManager locationManager;
  /**
   * Reports whether tracking is allowed and the GPS provider is on. It can change from setEnabled,
   * onProviderEnabled or onProviderDisabled at any time.
   */
  boolean gpsEnabled;

  /**
   * Latitude and longitude stay 0.0 until a last known fix or an update arrives.
   */
  double latitude;
  double longitude;

  /**
   * Passed as minTime and minDistance, so updates come at most every 5000 ms and only after a move
   * of at least 10 m.
   */
  private static long minTimeMillis =  5000;
  private static float minDistanceMeters = 10;

  /**
   * True while this object is registered with locationManager. It stops a second registration or a
   * removal when nothing is registered.
   */
  private boolean listening = false;
  private Context context;

  GpsLocationTracker(Context context, LocationManager locationManager) {
    this.context = context;
    this.locationManager = locationManager;

    // Without the permission nothing is registered, listening stays false and the getters keep
    // returning 0.0.
    if (hasLocationPermission()) {
      this.gpsEnabled =
          Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
    }
    else {
      this.gpsEnabled = false;
    }

    if (this.gpsEnabled) {
      this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
          minTimeMillis,
          minDistanceMeters,
          this);

      if (locationManager != null) {
        // Reading the cached fix lets the getters return a position before the first
        // onLocationChanged call.
        Location location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location != null) {
          latitude = location.getLatitude();
          longitude = location.getLongitude();
        }
      }

      this.listening = true;
    }
  }

  public double getLatitude() {
    return this.latitude;
  }

  public double getLongitude() {
    return this.longitude;
  }

  public boolean isGpsEnabled() {
    return this.gpsEnabled;
  }

  /**
   * Disabling, or a missing permission, removes the listener. Enabling while the provider is off
   * only clears the flag and leaves any registration as it was.
   */
  public void setEnabled(boolean enable) {
    if (enable && hasLocationPermission()) {
      if (Settings.Secure.isLocationProviderEnabled(this.context.getContentResolver(), LocationManager.GPS_PROVIDER)) {
        this.gpsEnabled = true;
        startListening();
      }
      else {
        this.gpsEnabled = false;
      }
    }
    else {
      this.gpsEnabled = false;
      stopListening();
    }
  }

  public void stopListening() {
    if (this.listening) {
      this.locationManager.removeUpdates(GpsLocationTracker.this);
      this.listening = false;
    }
  }

  public void startListening() {
    if (!this.listening) {
      this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
          minTimeMillis,
          minDistanceMeters,
          GpsLocationTracker.this);

      this.listening = true;
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    // Each fix overwrites both coordinates, so the getters always return the most recent position.
    this.latitude  = location.getLatitude();
    this.longitude = location.getLongitude();
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
    // Arrives when GPS is switched back on, as the listener stays registered while it is off;
    // startListening re-registers only after stopListening.
    this.gpsEnabled = true;
    startListening();
  }

  @Override
  public void onProviderDisabled(String provider) {
    this.gpsEnabled = false;
  }

  private boolean hasLocationPermission() {
    // Asks the PackageManager whether this app's own package holds ACCESS_FINE_LOCATION.
    return (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName())
        == PackageManager.PERMISSION_GRANTED);
  }
}
