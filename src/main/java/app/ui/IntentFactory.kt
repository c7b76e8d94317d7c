package app.ui

import android.content.Context
import android.content.Intent

object IntentFactory {
    fun createEtalisIntent(context: Context?, webid: String?): Intent? {
        // This returns null when context or webid is missing; the V5 flag chooses which endpoint
        // string is loaded.
        if (context == null || webid == null) {
            return null
        } else {
            return LoadingActivity.createIntent(context,
                EncodedStringLoader.getDecodedString(if (FeatureFlags.isEtalisSpidV5Enabled()) R.string.ETALIS_SPIDV5 else R.string.ETALIS_SPID), hashMapOf("webid" to webid))
        }
    }
}
