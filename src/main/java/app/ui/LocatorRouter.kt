package app.ui

import android.content.Intent
import android.os.Bundle

/**
 * Routes of the branch locator: the map and list screen (locator://) and the details of the
 * advisor's branch, reached from the advisor screen with its BranchContact under "ADVISOR_EXTRA".
 */
class LocatorRouter : FeatureLauncher() {

    override fun getFeatureIntent(feature: LinkScheme?, bundle: Bundle?): Intent = when (feature) {
        LinkScheme.LOCATOR -> Intent(BundleHelper.appContext(), PoiLocationActivity::class.java)
        LinkScheme.BRANCH_DETAIL -> {
            val contact = bundle?.getSerializable("ADVISOR_EXTRA") as? BranchContact
            BranchIntentFactory.createIntent(BundleHelper.appContext(), contact?.bankCode, contact?.branchCode, contact?.officeCode)
        }
        else -> super.getFeatureIntent(feature, bundle)
    }

    override fun getFeatureActivityClass(feature: ScreenId): Class<*> = when (feature) {
        ScreenId.LOCATOR_ACTIVITY -> PoiLocationActivity::class.java
        else -> super.getFeatureActivityClass(feature)
    }
}
