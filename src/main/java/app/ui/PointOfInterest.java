/*
 * Base for a serializable radar point ordered by distance, holding degree coordinates, screen
 * projection, address text and display flags. The displayer and controller are transient, so they
 * are null after deserialization until createGUI runs again.
 */
package app.ui;

import android.content.Context;

import java.io.Serializable;

abstract public class PointOfInterest implements Comparable<PointOfInterest>, Serializable {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int BEFORE = 0;
    public static final int BEHIND = 1;
    public int latitude = 0;
    public int longitude = 0;
    public int projectedX = 0;
    public int projectedY = 0;
    public int distance = 0;
    public double screenX = 0;
    public float screenY = 0;
    public double degLatitude;
    public double degLongitude;
    public String description;
    public String subDescription;
    public String adresse;
    public String ville;
    public boolean isDisplayable = false;
    public boolean isBehindCloserPOI = true;
    public int leftOrRight = LEFT;
    public int beforeOrBehind = BEHIND;
    public boolean isBalloonSelected = false;
    public transient RadarMarker displayer;
    public transient ArViewController ar;


    public PointOfInterest(double degLatitude, double degLongitude, final String description) {
        this.degLatitude = degLatitude;
        this.degLongitude = degLongitude;
        this.description = description;
    }

    public void createGUI(RadarHost mainGUI) {
        displayer = new FlipAnimator(mainGUI, this);
    }

    /**
     * Sorts by descending distance. Distance 20 comes before 10 because 10 < 20 returns 1, and
     * equal distances return 0.
     */
    public int compareTo(PointOfInterest other) {

        if (this.distance == other.distance) {
            return 0;
        } else {
            if (this.distance < other.distance) {
                return 1;
            }
        }
        return -1;
    }

    public abstract String getLockText(Context context);

    /**
     * Joins street and city with a newline. A null part appears as the text "null".
     */
    public String getFullAddress() {
        return adresse + "\n" + ville;
    }
}
