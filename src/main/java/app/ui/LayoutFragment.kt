/*
 * Loading fragment whose layout id comes from its arguments. Its root view is clickable and
 * focusable, and it describes itself by class name, hosting activity and layout resource name.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * A loading fragment showing the layout whose id is passed in its arguments.
 * */
class LayoutFragment : LoadingFragment(), NamedItem {

    /**
     * Read lazily, once. If arguments exist but lack the key, Bundle.getInt gives 0, because the
     * elvis fallback of -1 applies only when arguments itself is null.
     */
    override val layoutId: Int by lazy { arguments?.getInt("LAYOUT_ID") ?: -1 }
    /**
     * Resolved through resources, so getLabel needs the fragment attached; an id that matches no
     * resource makes getResourceEntryName throw.
     */
    private val layoutName: String by lazy { resources.getResourceEntryName(layoutId) }

    companion object Factory {
        fun newInstance(layoutId: Int): LayoutFragment {
            return BaseFragment.newInstance(LayoutFragment::class.java, arguments = Bundle().put("LAYOUT_ID", layoutId))
        }
    }

    override fun getAnnouncement(): String {
        // Only touches the resources, which requires the fragment to be attached
        resources
        return "Chargement"
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.createView(inflater, container, savedInstanceState).apply {
            // A clickable, focusable root keeps taps and focus from reaching the views beneath the
            // loading screen.
            setClickable(true)
            setFocusable(true)
        }
    }

    override fun getLabel(): String {
        val name = javaClass.simpleName
        // Null when the fragment has no activity, and then printed as "null" in the label.
        val actv = activity?.let<FragmentActivity, CharSequence> { BundleHelper.describeActivity(activity = it) }
        return "[$name]\n\tactivity : $actv\n\tlayout : $layoutName"
    }


}
