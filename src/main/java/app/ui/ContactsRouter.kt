package app.ui

import android.content.Intent
import android.os.Bundle

/**
 * manage_contacts://: the participants' contact picker (ScreenConfig2), with the link that opened
 * it among its arguments, no participant chosen yet and the most it takes (the real limit is not in
 * the tree: a value of our own).
 */
class ContactsRouter : FeatureLauncher() {

    override fun getFeatureIntent(feature: LinkScheme?, bundle: Bundle?): Intent =
        SingleFragmentActivity4.createIntent(BundleHelper.appContext(), ScreenConfig2::class.java, arguments = (bundle ?: Bundle()).apply {
            putSerializable("EXTRA_ALREADY_SELECTED_CONTACT_LIST", ArrayList<PhoneContact>())
            putInt("EXTRA_MAXIMUM_CONTACTS_SELECTABLE", 10)
        })
}
