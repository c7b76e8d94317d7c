/*
 * Initializes the Maps SDK with the given activity so that maps can be used.
 */
package app.ui

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.MapsInitializer

object MapSetup {
    fun initialize(activity: FragmentActivity) {
        MapsInitializer.initialize(activity)
    }
}
