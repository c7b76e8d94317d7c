/*
 * Shows branches or ATMs filtered by a POI type taken from the fragment arguments, fed by a stream
 * of POI responses. onCreate registers an anonymous router with StreamCache. Each PoiResponse it
 * receives is rebuilt into paging items: an optional title row followed by one card per matching
 * branch. Clicking a branch opens its details, while clicking an ATM applies it as a filter and
 * pops the host's back stack.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class PoiListFragment : RecyclerFragment2() {
    private val poiType by lazy { arguments?.getSerializable("POI_TYPE_EXTRA") as? BranchType }
    private val branchTitle by lazy { arguments?.getString("BRANCH_TITLE_EXTRA") }
    private val viewModel = PoiStreamProvider()
    /**
     * The router is lazy, so it is first built when onCreate reads adapterLazy.value to request
     * the stream.
     */
    private val adapterLazy = lazy {
        object : BaseRouter(
            null,
            PageFragmentAction(this@PoiListFragment, R.layout.re_fragment_branch_list_shimmer),
            null
        ) {
            /**
             * Responses that are not PoiResponse, or that have null pois, are ignored and the
             * current list is left untouched.
             */
            override fun handleCommand(key: StreamKey, data: SuccessResult) {
                val resp = data.response
                (resp as? PoiResponse)?.pois?.let { buildItems(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PoiStreamProvider().getUpdateStream()?.let { token ->
            StreamCache.requestStream(token, adapterLazy.value)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a RecyclerView there is nothing to attach to the activity's floating action bar,
        // so the method stops here.
        val rv = recyclerView ?: return
        (activity?.findViewById<FloatingActionBar>(R.id.floatingActionBar))?.attachRecyclerView(rv)
    }

    override fun createViewHolder(viewType: Int): ListItemView {
        // These view types match the ones set in buildItems: -5600 builds the title row and -5501
        // a branch card. Any other type also gets a card.
        return when (viewType) {
            -5600 -> SubheaderRow2(context)
            -5501 -> BranchFocusCard(context)
            else -> BranchFocusCard(context)
        }
    }

    override fun onItemClick(data: Any?, v: ItemViewHolder, item: PagingItem) {
        (data as? Branch)?.let {
            when (it.type) {
                BranchType.BRANCH -> startActivity(BranchIntentFactory.createBranchIntent(requireContext(), it))
                BranchType.ATM -> {
                    viewModel.applyFilter(it)
                    FragmentHelper.getHostActivity(this)?.supportFragmentManager?.popBackStack()
                }
                null -> {}
            }
        }
    }

    private fun buildItems(branches: ArrayList<Branch>) {
        val items = ArrayList<PagingItem>()
        // The title row is added only when a title argument was supplied through
        // newInstanceWithTitle.
        branchTitle?.let { items.add(PagingItem(-5600, it, false)) }
        // A branch passes when its type equals poiType, or when the list shows ATMs and the branch
        // has a cash dispenser. So a BRANCH with hasCashDispenser true also appears in the ATM
        // list.
        branches
            .asSequence()
            .filter { it.type == poiType || (poiType == BranchType.ATM && it.hasCashDispenser == true) }
            .forEach { items.add(PagingItem(-5501, it, true)) }
        // The whole list is replaced on each response, so items from the previous response are not
        // kept.
        replaceItems(items)
    }

    companion object {
        fun newInstance(poiType: BranchType): PoiListFragment {
            val args = Bundle().apply { putSerializable("POI_TYPE_EXTRA", poiType) }
            return BaseFragment.newFragment(PoiListFragment::class.java, args)
        }

        fun newInstanceWithTitle(poiType: BranchType, branchTitle: String): PoiListFragment {
            val args = Bundle().apply {
                putSerializable("POI_TYPE_EXTRA", poiType)
                putString("BRANCH_TITLE_EXTRA", branchTitle)
            }
            return BaseFragment.newFragment(PoiListFragment::class.java, args)
        }
    }
}
