/*
 * Hosts RequestFragment and builds the Intent that starts it, carrying the caller's parameter map
 * as a serializable fragment extra under EXTRA_REQUEST_PARAMETERS.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class RequestActivity : PinActivity(fragmentClass = RequestFragment::class.java) {

    companion object {

        fun createIntent(context: Context, parameters: HashMap<String, Any?>): Intent {
            val bundle = BundleHelper.withSerializable(
                Bundle(),
                EXTRA_REQUEST_PARAMETERS,
                parameters
            )
            // setFlags replaces any flags already on the returned intent rather than adding to
            // them.
            return SingleFragmentActivity.createIntent(
                context = context,
                clazz = RequestActivity::class.java,
                fragmentExtras = bundle
            ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        const val EXTRA_REQUEST_PARAMETERS = "EXTRA_REQUEST_PARAMETERS"
    }
}
