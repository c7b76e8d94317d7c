/*
 * Deprecated fragment that, while resumed, listens to orientation and accelerometer sensors and to
 * location updates through an ArViewController and LocationTracker, and forces landscape. Its
 * texts, colors and drawables come from slots of a typed-array resource that the subclass names in
 * getAttrArrayId. onResume registers everything and onPause undoes each step, restoring an
 * unspecified orientation. onPause therefore relies on onResume having set the sensor manager and
 * the tracker.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

@Deprecated
public abstract class RadarHost extends ArgumentsFragment implements SensorEventListener,
        LocationTracker.LocationObserver, ActionListener, ActionListener2 {

    private SensorManager sensorManager;
    private ArViewController orientationLock;
    private boolean sensorsActive = false;

    private ActionDialog dialog;

    public abstract String getSubtitleText();

    /**
     * Slot 1 of the array; the string, color and drawable getters read slots 1 to 12 and 16 to 23.
     */
    public String getTitleText() {
        return getStringRes(1);
    }

    public String getSubtitle() {
        return getStringRes(2);
    }

    public String getMessage() {
        return getStringRes(3);
    }

    public String getButtonText() {
        return getStringRes(4);
    }

    public String getHint() {
        return getStringRes(5);
    }

    public int getPrimaryColor() {
        return getColorRes(6);
    }

    public int getSecondaryColor() {
        return getColorRes(7);
    }

    public int getAccentColor() {
        return getColorRes(8);
    }

    public int getBackgroundColor() {
        return getColorRes(9);
    }

    public Drawable getIconDrawable() {
        return getDrawableRes(10);
    }

    public Drawable getLeftIcon() {
        return getDrawableRes(11);
    }

    public Drawable getRightIcon() {
        return getDrawableRes(12);
    }

    public Drawable getTintedIcon() {
        return getTintedDrawable(16);
    }

    public Drawable getAlertIcon() {
        return getTintedDrawable(17);
    }

    public Drawable getWarningIcon() {
        return getTintedDrawable(18);
    }

    public Drawable getInfoIcon() {
        return getTintedDrawable(19);
    }

    public int getTextColor() {
        return getColorRes(20);
    }

    public int getHighlightColor() {
        return getColorRes(21);
    }

    public int getLinkColor() {
        return getColorRes(22);
    }

    public String getDefaultTitle() {
        return getStringRes(23);
    }

    public abstract int getAttrArrayId();

    /**
     * Each read obtains a fresh TypedArray and recycles it after one value, so reading several
     * slots costs one lookup each; a slot with no value gives null.
     */
    private String getStringRes(int index) {
        TypedArray values = getFragmentResources().obtainTypedArray(getAttrArrayId());
        String resource = values.getString(index);
        values.recycle();
        return resource;
    }

    private Drawable getTintedDrawable(int index) {
        Drawable resource = getDrawableRes(index);
        if (resource != null) {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource. The color comes from slot 20, and SRC_ATOP keeps the
            // icon's shape while replacing its color.
            resource.mutate().setColorFilter(getTextColor(), PorterDuff.Mode.SRC_ATOP);
        }
        return resource;
    }

    private Drawable getDrawableRes(int index) {
        TypedArray values = getFragmentResources().obtainTypedArray(getAttrArrayId());
        Drawable drawable = values.getDrawable(index);
        values.recycle();
        return drawable;
    }

    private int getColorRes(int index) {
        TypedArray values = getFragmentResources().obtainTypedArray(getAttrArrayId());
        // Defaults to 0, fully transparent, when the slot holds no color.
        int resource = values.getColor(index, 0);
        values.recycle();
        return resource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, then attached and detached on each resume and pause.
        orientationLock = new ArViewController(this, this, NearbyPlaces.Companion.getState(), true);
    }

    private LocationTracker sensorHelper;
    /**
     * Copied to the controller's radius on every resume.
     */
    private int sensitivity = 100;

    @Override
    public void onResume() {
        super.onResume();

        // Looked up on every resume; onPause uses this same reference to remove the observer.
        sensorHelper = LocationTracker.getInstance(getHostActivity());

        orientationLock.attach(this);
        orientationLock.radius = sensitivity;
        registerSensors();
        sensorHelper.addObserver(this);
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationLock.detach(this);
        sensorHelper.removeObserver(this);
        // Drops both sensor registrations at once, since they share this listener.
        sensorManager.unregisterListener(this);
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void registerSensors() {
        sensorManager = (SensorManager) getHostActivity().getSystemService(Context.SENSOR_SERVICE);
        // Orientation readings arrive at the faster UI rate and accelerometer readings at the
        // normal rate; one listener receives both.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void showTitledDialog() {
        dialog = showDialogWithListener(getDefaultTitle(), this);
        // The dialog reports back to this fragment as ActionListener2 and ignores touches outside
        // it.
        dialog.setCancelOnTouchOutside(false);
    }

}
