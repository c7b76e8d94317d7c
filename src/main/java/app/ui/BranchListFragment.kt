/*
 * Hosts a branch and ATM list. On each onStart, and on each REFRESH state of its own cached stream
 * entry, it requests a filtered point-of-interest stream from StreamCache with the presenter as
 * receiver. The presenter adds a child fragment into lisa_holder that matches the kinds of points
 * returned. The cached entry is listened to from onCreate and evicted in onDestroy. The floating
 * action bar is looked up in onViewCreated and shown on non-error results.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.ShapeData.Companion.setVisible
import com.cm_prod.bad.R
import io.reactivex.Observable

class BranchListFragment : ElementListFragment(), FolderSelector {
    private val layoutResId: Int = R.layout.re_fragment_branch_list

    override val layoutId: Int get() {
        return R.layout.re_fragment_branch_list
    }

    private var floatingActionBar: View? = null
    /**
     * Built lazily on the first loadBranches call, which comes after onViewCreated, so it captures
     * the floating action bar found there. A response that is not a List reaches isCollectionEmpty
     * as null.
     */
    private val presenter: BranchListPresenter by lazy {
        BranchListPresenter(this,
            ViewHidingAction(floatingActionBar, this, { loadBranches() }),
            PageFragmentAction(this, R.layout.re_fragment_branches_list_shimmer),
            FragmentSwitcher(this, { _, result ->
                isCollectionEmpty(result.response as?
                        List<*>)}, { EncodedStringLoader.getDecodedString(R.string.branch_list_fragment_encodedstring) }))
    }
    /**
     * Used only as the key for the refresh listener and for eviction. Its observable emits one
     * SuccessResult created with no arguments.
     */
    private val stream: CachedRequest by lazy {
        CachedRequest(CustomStreamId("BRANCH_LIST_HOT_STREAM_ENTRY"), Observable.just(SuccessResult()))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // On a refresh of the stream the holder is cleared and the branches are loaded again
        StreamCache.addListener(stream, object : ResultCallback2 {
            override fun onResult(streamId: StreamKey, result: ApiResult) {
                if (result is StateResult && result.result == RefreshState.REFRESH) {
                    FragmentHelper.commitChildNow(this@BranchListFragment, id = R.id.lisa_holder)
                    loadBranches()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        floatingActionBar = view.findViewById(R.id.floatingActionBar)
        val actionItem: ActionItem3?
        actionItem = if (FeatureFlags.isReturnToMapEnabled()) {
            ActionItem3(R.id.action_return_to_map, "", ContextCompat.getDrawable(view.context, R.drawable.ic_pdi_return_map))
        } else {
            null
        }
        FloatingActionHelper.setupFloatingActions(view, actionItem, this)
    }

    public override fun onStart() {
        super.onStart()
        loadBranches()
    }

    public override fun onActionClick(view: View?, id: Int) {
        when (id) {
            R.id.action_return_to_map -> {
                // Pops the hosting activity's back stack. Nothing happens if no AppCompatActivity
                // is found.
                FragmentHelper.getAppCompatActivity(this)?.supportFragmentManager?.popBackStack()
            }
            R.id.action_settings -> {
                startActivity(SingleFragmentActivity7.createIntent(context, SecurityFragmentType.LOCATION))
            }
            else -> {}
        }
    }

    private fun loadBranches() {
        val streamBuilder = PoiStreamProvider().buildFilteredStream()
        // A null builder skips the request and leaves the current content in place.
        if (streamBuilder != null) {
            StreamCache.requestStream(streamBuilder, this.presenter)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        StreamCache.evict(stream)
    }

    private class BranchListPresenter(private val fragment: BranchListFragment, handler: ItemHandler, scheduler: SubscriptionHolder, eventFilter: EventFilter) : BaseRouter(
        handler, scheduler, eventFilter
    ) {
        public override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // Every list element must be a Branch, or the casts throw. A response that is not a
            // List adds no child.
            val list = result.response as? List<*>
            if (list != null) {
                val atmList = list
                    .filter { (it as Branch).type == BranchType.ATM }
                val branchList = list
                    .filter { (it as Branch).type == BranchType.BRANCH }
                // Both kinds present: combined view, otherwise a list of the kind that is present
                val newInstance: BaseFragment
                // Example: only ATMs gives the ATM list, and both kinds give the compact details.
                // An empty list, or branches only, gives the branch list.
                if (atmList.isNotEmpty() && branchList.isNotEmpty()) {
                    newInstance = CompactBranchDetailsFragment.create()
                } else if (atmList.isNotEmpty()) {
                    newInstance = PoiListFragment.newInstanceWithTitle(
                        BranchType.ATM, fragment.getFragmentString(R.string.atms))
                } else {
                    newInstance = PoiListFragment.newInstanceWithTitle(
                        BranchType.BRANCH, fragment.getFragmentString(R.string.bam_msg027))
                }
                FragmentHelper.addNestedFragment(fragment, newInstance, R.id.lisa_holder)
            }
        }

        public override fun onResult(key: StreamKey, result: ApiResult) {
            if (result is ErrorResult) {
                if (result.returnCode!= -1) {
                    // Errors other than -1 are shown as an empty result
                    super.onResult(key, SuccessResult(PoiResponse()))
                } else {
                    super.onResult(key, result)
                }
            } else {
                // Only non-error results reveal the floating action bar. Errors converted to an
                // empty response pass through without showing it.
                this.fragment.floatingActionBar?.let { setVisible(it, true) }
                super.onResult(key, result)
            }
        }
    }
}
