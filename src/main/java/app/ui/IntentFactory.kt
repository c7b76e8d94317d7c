/*
 * Builds Intents for two screens. createEtalisIntent opens LoadingActivity on a string from
 * EncodedStringLoader, picked by a feature flag, and passes the webid as a parameter. createIntent
 * wraps OptInFragment arguments in a SingleFragmentActivity intent; it falls back to the
 * application context when none is given and adds button2Intent to the argument bundle under
 * "extra_button2_intent".
 */
package app.ui

import android.content.Context
import android.content.Intent

object IntentFactory {
    fun createEtalisIntent(context: Context?, webid: String?): Intent? {
        // Both inputs are required: a null context or webid gives a null Intent instead of a
        // launch with missing data.
        if (context == null || webid == null) {
            return null
        } else {
            return LoadingActivity.createIntent(context,
                EncodedStringLoader.getDecodedString(if (FeatureFlags.isEtalisSpidV5Enabled()) R.string.ETALIS_SPIDV5 else R.string.ETALIS_SPID), hashMapOf("webid" to webid))
        }
    }

    /**
     * An information screen (OptInFragment): title, text and image, a first button and a second
     * one that opens [button2Intent].
     */
    fun createIntent(context: Context?, title: String, subtitle: String, imageRes: Int, button1Text: String,
                     button2Text: String, button2Intent: Intent): Intent =
        SingleFragmentActivity.createFragmentIntent(context ?: EIApplication.getAppContext(), SingleFragmentActivity::class.java,
            OptInFragment::class.java, fragmentExtras = OptInFragment.Args.buildArgs(title = title, subtitle = subtitle,
                button1Text = button1Text, button2Text = button2Text, imageRes = imageRes)
                .apply { putParcelable("extra_button2_intent", button2Intent) })
}
