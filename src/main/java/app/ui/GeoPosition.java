/*
 * Mutable holder for one location fix: coordinates, an Android Location, and accuracy, zoom and
 * flag values.
 */
package app.ui;

import android.location.Location;

public final class GeoPosition {
    public double latitude;
    public double longitude;
    public int altitudeIndex;
    public Location location;
    public int accuracy;
    public int zoomLevel;
    public int flags;
}
