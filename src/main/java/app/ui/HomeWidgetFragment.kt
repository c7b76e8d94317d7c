/*
 * Shows one widget's cards as pages, taking them from an activity-scoped AppointmentViewModel at
 * the index widgetId. The id survives recreation through the saved state, a placeholder page
 * stands in until the view model's items arrive, and each items update rebuilds the pages and
 * reports the selected page back to the view model.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.cm_prod.bad.R

class HomeWidgetFragment(@JvmField var widgetId: Int? = null) : PagerFragment2() {

    override val topMarginRes: Int
        get() = R.dimen.pager_widget_fragment_top_margin
    override val pageMarginRes: Int
        get() = R.dimen.home_widget_fragment_get

    private val viewModelDelegate by activityViewModels<AppointmentViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // A fragment recreated by the system has no constructor argument, so the id is read back
        // from the saved state before the base onCreate runs.
        if (widgetId == null && savedInstanceState?.containsKey(KEY_WIDGET_ID) == true) {
            widgetId = savedInstanceState.getInt(KEY_WIDGET_ID)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        widgetId?.let { outState.putInt(KEY_WIDGET_ID, it) }
    }

    override fun initPager() {
        if (widgetId != null) fragments = arrayListOf(BadContainerFragment(PlaceholderItem()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        widgetId?.let { position ->
            viewModelDelegate.items.observe(viewLifecycleOwner) {
                // A null result keeps the current pages. Each item's index is overwritten with its
                // position; for three items the pages carry 0, 1 and 2, and the widget's selection
                // is reset to 0.
                viewModelDelegate.getItemsAtPosition(position)?.let { items ->
                    fragments = (items.mapIndexed { index, badViewedServices ->
                        badViewedServices.index = index
                        BadContainerFragment(InfoCardView(
                            context,
                            CardItem(badViewedServices),
                            badViewedServices,
                            true
                        ))
                    })
                    // The first page is selected for this widget when there are pages. An empty
                    // list hides the pager container; a non-empty list shows it.
                    view.findViewById<FrameLayout>(R.id.pager_container)?.isVisible = fragments.isNotEmpty()
                    if (fragments.isNotEmpty()) viewModelDelegate.selectItem(position, 0)
                    this.notifyAdapter()
                }
            }
        }
    }

    private companion object {
        private const val KEY_WIDGET_ID = "widget_id"
    }

    /**
     * widgetId serves as the view model position, so page moves are recorded per widget.
     */
    override fun onPageSelected(position: Int) {
        widgetId?.let {
            viewModelDelegate.selectItem(
                it, position
            )
        }
    }
}
