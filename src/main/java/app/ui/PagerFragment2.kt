/*
 * Base fragment that shows a list of child fragments in a WrappingViewPager. Subclasses fill
 * fragments in initPager, which onCreate calls before createView reads the list. With an empty
 * list the pager container is hidden and no adapter is created. Page margin, top margin and page
 * width come from overridable dimension resources. Page selections are forwarded to
 * onPageSelected, and notifyAdapter refreshes the pages after fragments is replaced.
 */
package app.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cm_prod.bad.R

abstract class PagerFragment2 : BaseFragment() {

    abstract fun initPager()

    var fragments: List<Fragment> = emptyList()
    private var adapter: PagerAdapter? = null
    private var pager: WrappingViewPager? = null
    protected open val layoutId get() = R.layout.common_view_pager_fragment
    protected open val pageMarginRes: Int
        get() =  R.dimen.pager_fragment2_get
    protected open val topMarginRes: Int
        get() = R.dimen.pager_fragment2_get_2
    protected val pageWidthRes : Int get() = R.dimen.pager_fragment2_page_width

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPager()
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(layoutId, container, false)
        pager = view?.findViewById(R.id.pager)
        // Emptiness is checked only here. If the list was empty at view creation, adapter stays
        // null and a later notifyAdapter does nothing.
        if (fragments.isEmpty()) {
            view?.findViewById<FrameLayout>(R.id.pager_container)?.visibility = View.GONE
        } else {
            adapter = PageAdapter()
            pager?.run {
                pageMargin = resources.getDimensionPixelSize(pageMarginRes)
                this.adapter = this@PagerFragment2.adapter
                updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = resources.getDimensionPixelSize(topMarginRes) }
                addOnPageChangeListener(createPageListener())
            }
        }
        // A bare View is returned when inflater is null, so the result is never null.
        return view ?: View(context)
    }

    fun notifyAdapter() {
        adapter?.notifyDataSetChanged()
    }

    private fun createPageListener(): ViewPager.SimpleOnPageChangeListener =
        object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                this@PagerFragment2.onPageSelected(position)
            }
        }

    open fun onPageSelected(position: Int) {}

    /**
     * Pages are attached through childFragmentManager, so they belong to this fragment rather than
     * to the activity.
     */
    private inner class PageAdapter : FragmentStatePagerAdapter(childFragmentManager) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Each value is a fraction of the pager width. A single page takes its width from
         * pager_fragment2; two or more pages take theirs from pageWidthRes.
         */
        override fun getPageWidth(position: Int): Float {
            return if (count == 1) {
                val value = TypedValue()
                resources.getValue(R.dimen.pager_fragment2, value, true)
                (value.float)
            } else {
                val value = TypedValue()
                resources.getValue(pageWidthRes, value, true)
                (value.float)
            }
        }

        /**
         * POSITION_NONE makes ViewPager drop every page on notifyDataSetChanged and rebuild the
         * pages from the current fragments list.
         */
        override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE
    }

}
