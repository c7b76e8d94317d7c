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
            // The event is tracked before the link activity starts.
            showMessage(2131886922)
            startActivity(LoadingActivity.createIntentWithLinks(view.context, Link(ResourceProvider.getString(2131887854), Link.LinkType.RELATIVE)))
        }
        // Taps outside the button advance the pager; nothing happens when itemHolder is null.
        view.setOnClickListener {
            itemHolder?.goToNextPage()
        }

        return view
    }

    private fun showMessage(titleId: Int) {
        AnalyticsTracker.trackEventIds(2131886753,2131886703,titleId,2131887027, 2131887172, 2131887127)
    }

    companion object Factory{
        /**
         * Always builds the MANAGE item type.
         */
        fun create(navigator: PageNavigator) = ItemFragment.create(ManageWidgetFragment::class.java, ItemFragment.ItemType.MANAGE, navigator)
    }
}
