package app.ui

import android.content.Intent
import android.os.Bundle

/**
 * manage_contacts://: the participants' contact picker (ScreenConfig2), with the link that opened
 * it among its arguments.
 */
class ContactsRouter : FeatureLauncher() {

    override fun getFeatureIntent(feature: LinkScheme?, bundle: Bundle?): Intent =
        SingleFragmentActivity4.createIntent(BundleHelper.appContext(), ScreenConfig2::class.java, arguments = bundle)
}
