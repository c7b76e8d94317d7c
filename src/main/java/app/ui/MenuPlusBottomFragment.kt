/*
 * Shows one menu entry as a bottom widget. The entry arrives as a serializable argument and its
 * title labels the card. Tapping the card logs analytics and then launches the entry's intent. The
 * entry's sub-menus become the pager's MenuCardFragment pages.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R
import com.google.android.material.card.MaterialCardView
import java.io.Serializable

class MenuPlusBottomFragment2 : PagerFragment2() {
    /**
     * Read lazily, so the argument is parsed once, on first access.
     */
    private val menuEntry by lazy {
        arguments?.getSerializable("EXTRA_MENU_ENTRY") as? MenuItem2
    }

    private val localMenuEntry: MenuItem2?
        get() = menuEntry

    override val layoutId = R.layout.fragment_menu_plus_bottom_widget

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menuEntry = localMenuEntry
        val value = (menuEntry?.config)?.get("sticky_entry_visible") as? Boolean
        // A missing config, a missing key or a non-Boolean value all count as visible. Only an
        // explicit false hides the holder.
        val sticky = (value != false)
        if (!sticky) {
            view.findViewById<MaterialCardView>(R.id.holder).visibility = View.GONE
        }
        var currentEntry = localMenuEntry
        view.findViewById<TextView>(R.id.title).text = currentEntry?.title
        view.findViewById<ViewGroup?>(R.id.root_clickable_content).let {
            it?.setOnClickListener {
                currentEntry = localMenuEntry
                currentEntry?.logAnalytics(false)
                currentEntry = localMenuEntry
                // A null intent makes the tap log analytics without navigating anywhere.
                currentEntry?.intent?.let { startActivity(it) }
            }
        }
    }

    override fun initPager() {
        // With no entry, or with null sub-menus, fragments is left unchanged.
        localMenuEntry?.menus?.let { entries ->
            fragments = entries.map { MenuCardFragment.newInstance(it) }
        }
    }

    companion object {
        fun newInstance(param: MenuItem2?) =
            BaseFragment.newInstance(MenuPlusBottomFragment2::class.java,
                BundleHelper.putSerializable(Bundle(), "EXTRA_MENU_ENTRY", param as? Serializable)
            )
    }
}
