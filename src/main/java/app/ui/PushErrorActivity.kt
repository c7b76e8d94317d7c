/*
 * Activity hosting PushConfirmationFragment under a title from a string resource, with two intent
 * builders. createPushIntent passes push content and a launch flag and starts in a new or cleared
 * task. createIdIntent passes only an id.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class PushErrorActivity : PfmSettingsActivity(
    c = PushConfirmationFragment::class.java,
    titleProvider = { getDecodedString(R.string.secure_auth_fragment_string) }
) {
    companion object IntentFactory {
        fun createPushIntent(context: Context, pushContent: SecurityPushContent): Intent {
            val intent = SingleFragmentActivity.createIntent(
                context, PushErrorActivity::class.java,
                extras = Bundle().withFlag("EXTRA_SAFE_TO_LAUNCH", true),
                fragmentExtras = Bundle().withArgument("EXTRA_PUSH_CONTENT", pushContent)
            )
            // NEW_TASK lets a non-activity context start this intent, and CLEAR_TOP removes
            // activities above an existing instance in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        /**
         * No activity extras or flags are set here, and a null id is passed through as the
         * fragment argument.
         */
        fun createIdIntent(context: Context, id: String?): Intent {
            return SingleFragmentActivity.createIntent(
                context, PushErrorActivity::class.java,
                fragmentExtras = Bundle().withArgument("EXTRA_UNIQUE_ID", id)
            )
        }
    }
}
