package app.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.cm_prod.bad.R

class HomeWidgetFragment(@JvmField var widgetId: Int? = null) : PagerFragment2() {

    override val topMarginRes: Int
        get() = 2131165538
    override val pageMarginRes: Int
        get() = 2131165815

    private val viewModelDelegate by activityViewModels<AppointmentViewModel>()

    override fun initPager() {
        // Only a non-null widgetId gets one placeholder page until real items arrive. A null
        // widgetId leaves the pager with no pages.
        if (widgetId != null) fragments = arrayListOf(BadContainerFragment(PlaceholderItem()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a null widgetId nothing is observed and page changes are never reported to the view
        // model.
        widgetId?.let { position ->
            viewModelDelegate.items.observe(viewLifecycleOwner) {
                // A null result from getItemsAtPosition leaves the current pages as they are.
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
                    // list hides the pager container instead.
                    if (fragments.isNotEmpty()) viewModelDelegate.selectItem(position, 0)
                    else view.findViewById<FrameLayout>(R.id.pager_container)?.isVisible = false
                    this.notifyAdapter()
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        widgetId?.let {
            viewModelDelegate.selectItem(
                it, position
            )
        }
    }
}
