package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * [count] placeholder pages ([ShimmerFragment]) shown by a widget pager while its items load
 * (WidgetPagerFragment.loadingAdapter).
 */
class LoadingPagerAdapter(fragmentManager: FragmentManager, private val count: Int) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = count

    override fun getItem(position: Int): Fragment =
        ItemFragment.create(ShimmerFragment::class.java, ItemFragment.ItemType.CENTER)!!
}
