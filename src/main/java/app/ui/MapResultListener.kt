/*
 * Gives result callbacks that do nothing by default, plus a small builder for Google Maps marker
 * options.
 */
package app.ui

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions

interface MapResultListener {

    fun onResponse(result: SuccessResult) {}

    fun onError(result: ErrorResult) {}

    class MarkerOptionsBuilder {

        var options: MarkerOptions = MarkerOptions()
            private set

        /**
         * Returns a new builder whose options come from calling icon on this builder's options
         * object.
         */
        fun withIcon(resId: Int): MarkerOptionsBuilder {
            return MarkerOptionsBuilder().apply {
                options = this@MarkerOptionsBuilder.options.icon(BitmapDescriptorFactory.fromResource(resId))
            }
        }

        /**
         * Changes options in place instead of returning a builder.
         */
        fun setPosition(position: MapPosition) {
            options.position(position.latLng)
        }
    }

}
