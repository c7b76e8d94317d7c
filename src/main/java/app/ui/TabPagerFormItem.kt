/*
 * Form item that embeds a pager of fragments with a tab strip. On view creation it builds a
 * TabPagerAdapter over the (title, fragment) pairs in tabs and links the indicator to the pager.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import com.cm_prod.bad.R

open class TabPagerFormItem(var fragmentManager: FragmentManager,
                            val tabs: List<Pair<String, BaseFragment>>,
                            @LayoutRes
                            var layoutId: Int = R.layout.re_molecule_wrapped_embedded_tab
) : ListItem3(layoutRes = layoutId) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        val viewPager = view.findViewById<WrappingViewPager>(R.id.viewpager)

        // A layout without the viewpager id skips both the adapter and the tab setup.
        viewPager?.let {
            // The page provider hands back the fragments already held in tabs rather than creating
            // new ones, and each tab title is the first element of the pair at the same position.
            val tabPagerAdapter = TabPagerAdapter(fragmentManager, object : TabPagerAdapter.PageProvider {

                // Page count is taken once when the adapter is created
                private val count = tabs.size

                override fun getPageCount(): Int {
                    return count
                }

                private fun fragmentAt(position: Int): BaseFragment {
                    return tabs[position].second
                }

                override fun createFragment(position: Int): BaseFragment {
                    return fragmentAt(position)
                }

                override fun getTitle(position: Int): String {
                    return tabs[position].first
                }
            })
            it.adapter = tabPagerAdapter
            view.findViewById<TabIndicatorLayout>(R.id.embeddedTabLayout).setupWithViewPager(it)
        }

        return view
    }
}
