/*
 * Displays tab content under a pager, where each selected page replaces the single child held in
 * spid_technical_content. Selecting a page first shows a placeholder, then either builds a
 * fragment from the tab's inline view or resolves its link asynchronously. On a failed load it
 * shows a tabs fragment that can retry. Once real content commits, a nested TabbedPageFragment
 * gets its WrappingViewPager switched to wrapped mode.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cm_prod.bad.R

open class TechnicalContentFragment : TabbedPageFragment() {

    override fun createView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // noTabs is true only when the adapter has exactly one page. With no adapter
                    // it is false, so an idle pager still reselects its page.
                    val noTabs = viewPager?.adapter?.let { adapter -> viewPager != null && adapter.count == 1 } ?: false

                    if (!noTabs) {
                        // Posting to the pager's message queue defers the reselection instead of
                        // running it inside the scroll callback.
                        viewPager?.post {
                            selectPage(viewPager?.currentItem ?: 0)
                        }
                    }
                }
            }
        })
        // Shows content for the starting page at once, without waiting for a scroll event, using
        // position 0 when there is no pager.
        selectPage(viewPager?.currentItem ?: 0)

        view.findViewById<PagerIndicatorView>(R.id.pager_indicator_view)?.let { v ->
            val pageCount = viewPager?.adapter?.count ?: 0
            // The indicator is wired up only for two or more pages; with one or zero pages it is
            // hidden.
            if (pageCount > 1) {
                v.setViewPager(viewPager)
            } else {
                ShapeData.setVisible(v, false)
            }
        }
        return view
    }

    override fun createTabFragment(selection: TabSelection?, position: Int): Fragment? {
        var fragment: Fragment? = null
        selection?.tabItem?.let { item ->
            val spidSection = SpidSection(arrayListOf(item))
            val code = SpidView.ViewType.DETAIL
            val indexItem = SpidView(code, null, arrayListOf(spidSection), null, null, null, null, null, null,null,null,null, ContentIds.spidContentId(), null, null, null, null, null)

            fragment = SpidResponse(indexItem).asNewFragmentInstance(theme2)
        }
        return fragment
    }

    protected fun selectPage(position: Int) {
        // The placeholder fills the slot while content is resolved. If no tab exists at the
        // position, it is replaced by a plain TabsFragment.
        showFragment(BaseFragment.newFragment(PlaceholderTabsFragment::class.java))
        val tabSelection: TabSelection? = getTabAt(position)
        tabSelection ?: return showFragment(BaseFragment.newFragment(TabsFragment::class.java))

        if (tabSelection.source?.view != null) {
            val view = tabSelection.source?.view
            SpidResponse(view).asNewFragmentInstance(theme2)?.let { showFragment(it) }
        } else {
            // With neither an inline view nor a link, loadLink returns early and the placeholder
            // stays.
            loadLink(tabSelection.source?.link)
        }
    }

    private fun loadLink(link: Link?) {
        link ?: return
        val listener = object : ResultCallback2 {
            override fun onResult(key: StreamKey, result: ApiResult) {
                // Result types other than these two fall through the when without changing the
                // display.
                when (result) {
                    is ErrorResult -> {
                        // The retry lambda runs the same link load again.
                        showFragment(TabsFragment.create { loadLink(link) })
                    }
                    is SuccessResult -> {
                        (result.response as? SpidResponse)?.let { response ->
                            response.asNewFragmentInstance(theme2)?.let { showFragment(it) }
                        }
                    }
                    else -> {}
                }
            }
        }
        val content = SpidLinkResolver().createSpidFlow(link, this, response2)
        StreamCache.requestStream(content, listener)
    }

    protected open fun showFragment(fragment: Fragment) {
        BundleHelper.safeLet(R.id.spid_technical_content, fragment) { contentId, content ->
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(contentId, content)
            // Placeholder and tabs fragments skip the pager refresh. runOnCommit delays the
            // refresh until the replacement is committed, when the nested pager exists.
            if (content !is PlaceholderTabsFragment && content !is TabsFragment) {
                transaction.runOnCommit { refreshPager(content) }
            }
            transaction.commit()
            transaction
        }
    }

    /**
     * Only nested TabbedPageFragment content gets its pager switched to wrapping mode.
     */
    protected open fun refreshPager(fragment: Fragment) {
        if (fragment is TabbedPageFragment) {
            view?.findViewById<FrameLayout>(R.id.spid_technical_content)?.let { container ->
                container.findViewById<WrappingViewPager>(R.id.viewpager)?.let { pager ->
                    pager.wrapped = true
                    pager.invalidate()
                }
            }
        }
    }

}
