package app.ui;

import android.location.Location;

/**
 * The locator's current search focus, kept in the cache under POIS_UPDATE_STREAM_ID: the
 * position or typed address to search around, and how the map should follow the next result.
 */
public class LocationFocus {

    private final Location location;
    private final String address;
    private Branch poiToFocus;
    private boolean relativeToUser;
    private boolean relocation;

    public LocationFocus(Location location, String address, Branch poiToFocus, boolean relativeToUser, boolean relocation) {
        this.location = location;
        this.address = address;
        this.poiToFocus = poiToFocus;
        this.relativeToUser = relativeToUser;
        this.relocation = relocation;
    }

    public Location getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public Branch getPoiToFocus() {
        return poiToFocus;
    }

    public void setPoiToFocus(Branch poiToFocus) {
        this.poiToFocus = poiToFocus;
    }

    /** True when the map should fit the results around the user's position. */
    public boolean isRelativeToUser() {
        return relativeToUser;
    }

    public void setRelativeToUser(boolean relativeToUser) {
        this.relativeToUser = relativeToUser;
    }

    /** True when the search was moved to a known position and the map keeps its zoom. */
    public boolean isRelocation() {
        return relocation;
    }

    public void setRelocation(boolean relocation) {
        this.relocation = relocation;
    }
}
