/*
 * Builds the floating action bar's item list for a view, and formats the distance from the current
 * location to a point, as stateless companion helpers. setupFloatingActions collects the fixed
 * items, optionally puts a caller item in front, and hands the list and the listener to the bar
 * found in the view. distanceText reads the shared NearbyPlaces state, so its result depends on
 * whatever location was last stored there.
 */
package app.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

/**
 * Helper for setting up the FloatingActionBar.
 */
class FloatingActionHelper {
    companion object {
        /**
         * Sets up the FloatingActionBar in the given view.
         */
        fun setupFloatingActions(
            view: View,
            fabItem: ActionItem3?,
            listener: FloatingActionBar.ActionListener
        ) {
            // The bar is looked up by id and may be absent. In that case the items are still
            // built, but nothing is set.
            val fab: FloatingActionBar? = view.findViewById(R.id.floatingActionBar)

            // Settings is always available, AR only when the feature is enabled
            val alwaysItems = if (FeatureFlags.isArEnabled()) {
                arrayOf(
                    ActionItem3(
                        R.id.action_augmented_reality,
                        "",
                        ContextCompat.getDrawable(view.context, R.drawable.floating_action_helper_action_item3_icon_2)
                    ),
                    ActionItem3(
                        R.id.action_settings,
                        "",
                        ContextCompat.getDrawable(view.context, R.drawable.floating_action_helper_action_item3_icon)
                    )
                )
            } else {
                arrayOf(
                    ActionItem3(
                        R.id.action_settings,
                        "",
                        ContextCompat.getDrawable(view.context, R.drawable.floating_action_helper_action_item3_icon)
                    )
                )
            }
            val fabList = arrayListOf(*alwaysItems)
            // A caller item is inserted at index 0, ahead of the fixed items. With AR enabled and
            // a fabItem, the order is fabItem, AR, settings.
            fabItem?.let { fabList.add(0, it) }

            fab?.setFabItems(fabList)
            fab?.setListener(listener)
        }

        /**
         * Gets formatted distance text from the current user location to the given point.
         * Uses the global NearbyPlaces state.
         */
        fun distanceText(point: GeoPoint): String? {
            val loc = NearbyPlaces.getState()?.location
            // Without a location in the shared state no distance can be computed, so the result is
            // null rather than text.
            if (loc == null) return null
            val meters = NearbyPlaces.distanceMeters(loc.getLatitude(), loc.getLongitude(), point.latitude, point.longitude)
            return NearbyPlaces.formatDistance(meters.toInt(), EncodedStringLoader.getDecodedString(R.string.floating_action_helper_format_distance_text_distance),
                EncodedStringLoader.getDecodedString(R.string.floating_action_helper_format_distance_text_km)
            )
        }
    }
}
