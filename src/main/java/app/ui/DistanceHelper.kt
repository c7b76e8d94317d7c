package app.ui

import java.util.Locale

/**
 * Distance from the user's last known position (NearbyPlaces) to a point, as display text.
 */
object DistanceHelper {

    /**
     * Null while no position is known. Below one kilometre the text is in metres ("350 m"),
     * above it in kilometres with one decimal ("2.4 km").
     */
    @JvmStatic
    fun getDistanceText(point: GeoPoint): String? {
        val location = NearbyPlaces.getState().location ?: return null
        val meters = NearbyPlaces.distanceMeters(location.latitude, location.longitude, point.latitude, point.longitude)
        return if (meters < 1000f) {
            String.format(Locale.getDefault(), "%d m", meters.toInt())
        } else {
            String.format(Locale.getDefault(), "%.1f km", meters / 1000f)
        }
    }
}
