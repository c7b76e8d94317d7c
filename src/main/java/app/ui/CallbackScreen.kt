/*
 * Builds the Intent that opens CallbackScreen. The optional message and origin go into one bundle,
 * which is passed both as the third argument and as the fragment arguments.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class CallbackScreen: SingleFragmentActivity4(CallbackFragment::class.java,
        titleProvider = { it.getString(R.string.toolbar_title_callback) }) {

    companion object Launcher {

        fun createIntent(context: Context, message: String? = null, origin: String? = null): Intent {
            val bundle = Bundle().withString("EXTRA_MESSAGE", message).withString("EXTRA_ORIGIN", origin)
            return SingleFragmentActivity4.createIntent(context, CallbackScreen::class.java, bundle, arguments = bundle)
        }

    }

}
