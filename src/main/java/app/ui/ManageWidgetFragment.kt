/*
 * Builds on ItemFragment's view for the MANAGE page. Its button records an analytics event and
 * then opens LoadingActivity with the profile menu link. A tap anywhere else on the view moves the
 * pager forward through the PageNavigator read from the fragment's arguments.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.cm_prod.bad.R

class ManageWidgetFragment : ItemFragment() {

    /**
     * Read from arguments once; null if the extra is missing or not a PageNavigator.
     */
    private val itemHolder: PageNavigator? by lazy {
        arguments?.getSerializable("EXTRA_ITEM_HOLDER") as? PageNavigator
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)

        view.findViewById<AppCompatButton>(R.id.manage_widget_action).setOnClickListener {
            showMessage(R.string.manage_widget_fragment_show_message)
            // The path comes from a string resource and is marked RELATIVE, so it is resolved
            // against the app's base.
            startActivity(LoadingActivity.createIntentWithLinks(view.context, Link(ResourceProvider.getString(R.string.profile_menu_path), Link.LinkType.RELATIVE)))
        }
        view.setOnClickListener {
            // If no navigator was supplied, the safe call makes the tap do nothing.
            itemHolder?.goToNextPage()
        }

        return view
    }

    private fun showMessage(titleId: Int) {
        // Only the title id varies; the five other resource ids stay fixed.
        AnalyticsTracker.trackEventIds(R.string.home_activity_track_event_ids_main,R.string.home_activity_track_event_ids_action,titleId,R.string.home_activity_session_name, R.string.home_activity_session_public_name, R.string.home_activity_name)
    }

    companion object Factory{
        /**
         * Returns what ItemFragment.create gives for this class, with type MANAGE and the given
         * navigator.
         */
        fun create(navigator: PageNavigator) = ItemFragment.create(ManageWidgetFragment::class.java, ItemFragment.ItemType.MANAGE, navigator)
    }
}
