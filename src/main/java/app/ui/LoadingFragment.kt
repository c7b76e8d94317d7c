package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Base of the loading screens: inflates [layoutId], shows the title and subtitle it was created
 * with, and announces [getAnnouncement] to accessibility services once shown.
 */
abstract class LoadingFragment : Fragment() {

    open val layoutId: Int
        get() = R.layout.re_fragment_loading_fullscreen

    /** The theme passed in the arguments (SPID_THEME_EXTRA), if any. */
    val theme: ThemeId?
        get() = arguments?.getSerializable("SPID_THEME_EXTRA") as? ThemeId

    open fun getTheme2(): ThemeId? = theme

    /** What accessibility services say while loading; the title by default. */
    open fun getAnnouncement(): String = arguments?.getString(EXTRA_TITLE) ?: ""

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(inflater, container, savedInstanceState)

    open fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = (inflater ?: layoutInflater).inflate(layoutId, container, false)
        view.findViewById<TextView>(R.id.title)?.setTextOrHide(arguments?.getString(EXTRA_TITLE))
        view.findViewById<TextView>(R.id.subtitle)?.setTextOrHide(arguments?.getString(EXTRA_SUBTITLE))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getAnnouncement().takeIf { it.isNotEmpty() }?.let { view.announceForAccessibility(it) }
    }

    fun removeFragment() = FragmentHelper.removeFragment(this)

    companion object Factory {
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"

        val factory: Factory
            get() = this

        /**
         * A loading fragment of [clazz] with its title, subtitle and further arguments.
         */
        fun <T : LoadingFragment> create(clazz: Class<T>, title: String?, subtitle: String?, extras: Bundle? = null): T {
            val arguments = Bundle()
            arguments.putString(EXTRA_TITLE, title)
            arguments.putString(EXTRA_SUBTITLE, subtitle)
            extras?.let { arguments.putAll(it) }
            return BaseFragment.newFragment(clazz, arguments)
        }

        fun <T : LoadingFragment> newInstance(clazz: Class<T>, title: String?, subtitle: String?): T =
            create(clazz, title, subtitle)
    }
}
