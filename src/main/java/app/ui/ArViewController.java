package app.ui;

import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * Plain stand-in for the absent AR projection engine (the device's sensors projected to screen
 * positions). Screen size and density come from the host's display metrics; a point is drawn at
 * its projectedX/projectedY. It keeps the selection and the radar shown in the top-right corner.
 */
public final class ArViewController {

    public final float density;
    public final int screenWidth;
    public final int screenHeight;
    public final int centerX;
    public final int centerY;
    public final ActionListener listener;
    public final Radar selector;
    public PointOfInterest selectedPoi = null;
    public boolean hasSelection = false;
    public boolean flipVertical = false;
    public boolean showLabels;
    public int radius = 100;

    public ArViewController(RadarHost host, ActionListener listener, GeoPosition state, boolean showLabels) {
        this.listener = listener;
        this.showLabels = showLabels;
        DisplayMetrics metrics = host.getResources().getDisplayMetrics();
        this.density = metrics.density;
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.centerX = screenWidth / 2;
        this.centerY = screenHeight / 2;
        ArrayList<PointOfInterest> places = NearbyPlaces.Companion.getSortedPlaces();
        this.selector = new Radar(host, state, places != null ? places : new ArrayList<PointOfInterest>(), radius);
    }

    public void select(PointOfInterest poi) {
        selectedPoi = poi;
        hasSelection = poi != null;
        selector.setSelectedPoint(poi);
    }

    public void refresh() {
        selector.resetAnimation();
    }

    /**
     * Called when frames stay slow: labels are turned off.
     */
    public void activate() {
        showLabels = false;
    }

    /**
     * No sensors of its own: the host registers its listeners itself.
     */
    public void attach(RadarHost host) {
    }

    public void detach(RadarHost host) {
    }

    public int getPixelX(PointOfInterest poi) {
        return poi.projectedX;
    }

    public int getPixelY(PointOfInterest poi) {
        return poi.projectedY;
    }
}
