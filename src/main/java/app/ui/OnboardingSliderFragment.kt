/*
 * Base for onboarding screens that page through a list of items, one child fragment per item, with
 * a page indicator. createView finds the pager and indicator. When items is non-empty, it shows
 * the activity's pager holder and attaches an adapter whose pages come from createFragment. Each
 * validate press advances one page, and on the last page it calls onLastPage instead. A page
 * listener shows the done label and makes cancel unclickable on the last page, and restores both
 * on other pages. Subclasses supply items, createFragment and onLastPage, and items must be
 * readable when createView runs.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cm_prod.bad.R

abstract class OnboardingSliderFragment<T>: OnboardingFragment() {

    // Moves to the next page, or finishes the slider when the last page is shown
    private val nextAction = action@ {
        // With three items, a press on page 2 calls onLastPage, while a press on page 0 or 1
        // scrolls to the next page.
        if (items.isNotEmpty() && viewPager.currentItem == items.size - 1) {
            onLastPage()
        } else {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            // The indicator is re-bound after each programmatic page change so its position
            // follows the pager.
            pagerIndicator.setViewPager(viewPager)
        }
    }
    override val validateAction: () -> Unit = nextAction

    override val layoutId: Int
        get() = R.layout.re_fragment_onboarding_slider

    private lateinit var viewPager: ViewPager
    private lateinit var pagerIndicator: PagerIndicatorView

    protected abstract var items: List<T>

    protected abstract fun createFragment(item: T?): BaseFragment

    protected abstract fun onLastPage()

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.createView(inflater, container, savedInstanceState)
        viewPager = view.findViewById(R.id.viewpager)
        pagerIndicator = view.findViewById(R.id.pager_indicator_view)
        if (items.isNotEmpty()) {
            activity?.findViewById<View>(R.id.holder_pager)?.setVisible(true)
            setupAdapter(SliderAdapter(items))
        }
        return view
    }

    private fun setupAdapter(adapter: PagerAdapter?) {
        // Hides the fragment view only when an adapter with zero pages is given; a null adapter
        // leaves it visible.
        view?.setVisible(!(adapter != null && adapter.count == 0))
        val currentItem: Int = viewPager.currentItem
        viewPager.adapter = adapter
        // Keeps the earlier position but clamps it to the last page. For example, position 4 with
        // a 3-page adapter becomes 2, and a null adapter clamps to 0.
        viewPager.currentItem =
            Math.min(currentItem, (if (adapter != null) adapter.count else 1) - 1)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                if (items.isNotEmpty() && i == items.size - 1) {
                    cancelButton?.isClickable = false
                    validateButton?.button?.text = EncodedStringLoader.getDecodedString(R.string.re_slider_button_done)
                } else {
                    cancelButton?.isClickable = true
                    validateButton?.button?.text = EncodedStringLoader.getDecodedString(R.string.re_button_next)
                }
            }
        })
        pagerIndicator.setViewPager(viewPager)
    }


    internal inner class SliderAdapter(private val items: List<T>?):
        FragmentStatePagerAdapter(childFragmentManager) {
        override fun getItem(i: Int): Fragment {
            // An out-of-range index or a null list passes null to createFragment, so subclasses
            // must accept a null item.
            return createFragment(if (items != null) items.getOrNull(i) else null)
        }

        override fun getCount(): Int {
            return items?.size ?: 0
        }
    }
}
