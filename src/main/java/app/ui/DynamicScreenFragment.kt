/*
 * Fills a detail list with one element per menu entry taken from the host activity's intent.
 * onCreate must run before createView, because createView maps the menus loaded there by link type
 * and adds the mapped items in order.
 */
package app.ui

import app.ui.Link.LinkType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

/**
 * Page dynamique
 */
class DynamicScreenFragment : DetailFragment() {
    override val layoutId = R.layout.fragment_dynamic_screen
    private var menus: List<MenuItem2> = emptyList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, is not a MenuItem2, or has null menus, the previous value
        // stays, which is the empty list on first creation.
        menus = (activity?.intent?.getSerializableExtra(MenuActivity.EXTRA_MENU_ENTRY) as? MenuItem2)?.menus ?: menus
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)

        // RELATIVE links become a SpidContainerFragment wrapped with a fresh view id. For NATIVE
        // links the notifications slider is tried first and the simple text container is the
        // fallback. Other or null types are dropped before indexing, so entries [RELATIVE, other,
        // NATIVE] are added at indices 0 and 1.
        menus.map {
            when (it.link?.type) {
                    LinkType.RELATIVE -> it.link?.let {link -> SpidContainerFragment.newInstance(link, R.style.dynamic_screen_fragment_theme)}
                        ?.let { SingleFragmentItem(this, it, View.generateViewId()) }

                LinkType.NATIVE ->      it.link?.let { l -> LinkScheme.parseNotificationsSlider(l) } ?.let{SingleFragmentItem(this, it, View.generateViewId())} ?: it.link?.let { l -> LinkScheme.parseSimpleTextContainer(l) }


                else -> null
            }
        }.filterNotNull().forEachIndexed { i, screenItem -> addElement(screenItem, i) }

        return view
    }


}
