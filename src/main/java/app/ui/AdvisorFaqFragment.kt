/*
 * Shows the FAQ as a list of titled links. onCreate requests the FAQ stream from StreamCache with
 * a FaqLoader, which passes the questions to showLinks, and populateList turns them into one
 * subheader row followed by one row per link. Tapping a row opens its link in a custom tab. The
 * custom tabs service is bound only between onResume and onPause.
 */
package app.ui

import android.net.Uri
import android.os.Bundle
import com.cm_prod.bad.R

class AdvisorFaqFragment : BaseRecyclerFragment() {
    private val customTabsLauncher by lazy { CustomTabsLauncher(context) }
    /**
     * The error item's retry action calls loadFaq again with this same loader.
     */
    private val faqLoader by lazy {
        FaqLoader(
            this,
            ErrorMessageItem(this, getString(R.string.advisor_faq_fragment_paging_item_category_name)) { loadFaq() },
            PageFragmentAction(this, R.layout.re_fragment_advisor_faq_shimmer)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFaq()
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            customTabsLauncher.bindCustomTabsService(it)
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.let {
            customTabsLauncher.unbindCustomTabsService(it)
        }
    }

    private fun loadFaq() {
        val supportStreams = SupportStreams()
        StreamCache.requestStream(supportStreams.faqStream, faqLoader)
    }

    fun showLinks(links: ArrayList<TitledLink>) = populateList(links)

    // View types: -5502 is the subheader row, -5501 a FAQ link row
    private fun populateList(links: ArrayList<TitledLink>) {
        val items = arrayListOf<PagingItem>()
        // Row spacing uses the same dimension resource as the advisor container's top padding.
        recyclerView?.addItemDecoration(
            VerticalSpacingDecoration(
                context.resources.getDimensionPixelOffset(R.dimen.advisor_container_fragment_set_padding_top)
            )
        )
        items.add(PagingItem(-5502, getString(R.string.advisor_faq_fragment_paging_item_category_name), false))
        links.forEach { link ->
            items.add(PagingItem(-5501, link, true))
        }
        replaceItems(items)
    }

    /**
     * Any view type other than -5502 gets an AdvisorCell.
     */
    override fun createViewHolder(viewType: Int): ListItemView =
        if (viewType == -5502) {
            SubheaderRow2(requireContext())
        } else {
            AdvisorCell(requireContext())
        }

    override fun onItemClick(model: Any?, holder: ItemViewHolder, item: PagingItem) {
        (model as TitledLink).apply {
            // A link without a scheme, such as faq/cards, is treated as relative and prefixed with
            // the locale's base URL. A link with a scheme is used as is.
            val validLink = if (Uri.parse(link).scheme.isNullOrEmpty())
                "${BundleHelper.getLocale().baseUrl()}$link"
            else
                link

            activity?.let {
                NearbyPlaces.openCustomTab(customTabsLauncher, it, validLink, title)
            }
        }
    }
}
