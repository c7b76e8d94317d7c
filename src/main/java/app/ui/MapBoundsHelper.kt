package app.ui

import com.google.android.gms.maps.model.LatLngBounds

/**
 * A map area between its south-west and north-east corners.
 */
class MapBoundsHelper(southWest: MapPosition, northEast: MapPosition) {

    val bounds: LatLngBounds = LatLngBounds(southWest.latLng, northEast.latLng)
}
