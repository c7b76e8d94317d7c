/*
 * Supplies the fragment's current view on demand, or null when there is no fragment or no view
 * yet.
 */
package app.ui

import android.view.View
import androidx.fragment.app.Fragment

class FragmentViewProvider(private val fragment: Fragment?) : () -> View? {
    override operator fun invoke(): View? = fragment?.view
}
