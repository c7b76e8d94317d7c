package app.ui

import android.content.Intent
import android.os.Bundle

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
            LinkScheme.RIB -> Intent(context, RibIbanActivity::class.java)
            else -> RibTabsActivity.createIntent(context)
        }
    }
}
