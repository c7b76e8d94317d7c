/*
 * Wraps map camera moves in SpidResponseHelper objects, one fitting a bounds with pixel padding
 * and one centring a point at a given zoom.
 */
package app.ui

import com.google.android.gms.maps.CameraUpdateFactory
import app.ui.SpidResponseHost.SpidResponseHelper
import app.ui.ThemeHost.MapBoundsHelper

object CameraUpdates {
    fun boundsUpdate(helper: MapBoundsHelper, padding: Int): SpidResponseHelper {
        return SpidResponseHelper().apply {
            setCameraUpdate(CameraUpdateFactory.newLatLngBounds(helper.bounds, padding))
        }
    }

    fun zoomUpdate(helper: MapPosition, zoom: Float): SpidResponseHelper {
        return SpidResponseHelper().apply {
            setCameraUpdate(CameraUpdateFactory.newLatLngZoom(helper.latLng, zoom))
        }
    }
}
