package app.ui

import android.content.Intent
import android.os.Bundle
import io.reactivex.Observable

/**
 * Routes of the documents space: documents:// (a folder, from directoryRef and directoryType),
 * rib:// (the RIB/IBAN screen) and docs:// (RIB/IBAN and documents, as the customer's rights
 * allow).
 */
class DocumentsRouter : FeatureLauncher() {

    override fun getFeatureIntent(feature: LinkScheme?, bundle: Bundle?): Intent {
        val context = BundleHelper.appContext()
        return when (feature) {
            LinkScheme.DOCUMENTS -> {
                // An unknown or missing directory type opens the default folder type.
                val type = bundle?.getString("directoryType")?.let { name ->
                    FolderModel.FolderType.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
                }
                DocsFolderPickerNav.createIntent(context, bundle?.getString("directoryRef"), type)
            }
            LinkScheme.RIB -> Intent(context, AccountsActivity::class.java)
            else -> RibTabsActivity.createIntent(context)
        }
    }

    /**
     * DOCUMENT_PAYMENT_REQUEST: the SMS text of a payment request, the template (SMS_TEMPLATE_EXTRA)
     * filled with the RIB, IBAN and BIC of the account WEBID_EXTRA names.
     */
    override fun getFeatureObservable(key: FeatureKey, bundle: Bundle?): Observable<out ApiResult> = when (key) {
        FeatureKey.DOCUMENT_PAYMENT_REQUEST -> RibIbanRepository().loadFormattedRibIban(
            bundle?.getString("WEBID_EXTRA").orEmpty(), bundle?.getString("SMS_TEMPLATE_EXTRA").orEmpty()
        )
        else -> super.getFeatureObservable(key, bundle)
    }
}
