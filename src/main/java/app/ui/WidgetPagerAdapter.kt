/*
 * Fills each of pageCount pages with a ShimmerFragment placeholder, each page set to 90% of the
 * pager width.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class WidgetPagerAdapter(fm: FragmentManager, private val pageCount: Int) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // With pageCount 3, pages 0, 1 and 2 are LEFT, CENTER and RIGHT; with pageCount 1, page 0
        // is LEFT.
        val itemType = when (position) {
            0 -> ItemFragment.ItemType.LEFT
            pageCount - 1 -> ItemFragment.ItemType.RIGHT
            else -> ItemFragment.ItemType.CENTER
        }
        return ItemFragment.create(ShimmerFragment::class.java, itemType)!!
    }

    override fun getCount() = pageCount

    override fun getPageWidth(position: Int): Float = 0.9f
}
