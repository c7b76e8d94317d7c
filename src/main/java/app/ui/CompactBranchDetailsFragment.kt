/*
 * Shows two full-screen tabs in the compact detail layout, one listing bank branches and one
 * listing ATMs, each a PoiListFragment of the matching BranchType.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class CompactBranchDetailsFragment : ElementListFragment() {

    companion object {
        /**
         * Created through BaseFragment.newFragment and cast back to this type.
         */
        fun create(): CompactBranchDetailsFragment =
            BaseFragment.newFragment(CompactBranchDetailsFragment::class.java) as CompactBranchDetailsFragment
    }

    override val layoutId: Int get() = R.layout.re_fragment_detail_compact

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addElement(
            FullscreenTabsFormItem(
                childFragmentManager,
                listOf(
                    getFragmentString(R.string.re_details_bank_branches) to PoiListFragment.newInstance(BranchType.BRANCH),
                    getFragmentString(R.string.re_details_atm) to PoiListFragment.newInstance(BranchType.ATM)
                )
            )
        )
    }
}
