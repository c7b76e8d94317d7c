/*
 * Hosts LoadingFragment2 in a single-fragment activity whose title TitleExtractor reads from the
 * intent. The companion wraps a relative path in a Link, builds the fragment's argument Bundle,
 * and lets the configured dialog router pick the activity class. The disconnect flag, read from
 * the intent under the key createArgs writes, hides the toolbar navigation icon on resume and ends
 * the user's session on back before normal back handling.
 */
package app.ui

import app.ui.WebService.HttpMethod
import app.ui.Link.LinkType
import android.content.Context
import android.content.Intent
import com.cm_prod.bad.R
import java.io.Serializable

class LoadingActivity : SingleFragmentActivity(
    R.layout.spid_activity_layout_single_fragment,
    LoadingFragment2::class.java, TitleExtractor
) {

    /**
     * Lazy, and false when the intent, its extras or the key are missing.
     */
    private val disconnectOnBack by lazy {
        intent?.extras?.getBoolean("com.ei.spidengine.controls.loading.SpidLoadingActivity.SHOULD_DISCONNECT_ON_BACK_PRESSED_EXTRA") ?: false
    }

    override fun onResume() {
        super.onResume()
        if (disconnectOnBack) {
            hideToolbarNavIcon()
        }
    }

    override fun onBackPressed() {
        if (disconnectOnBack) {
            // Runs before super so the session is ended before the back press closes the screen.
            SessionManager.disconnect(fromUser = true)
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Keeps the defaults of createIntent: POST and no disconnect on back.
         */
        fun createIntentWithMap(context: Context, path: String, content: HashMap<String, Any>?, title: String?): Intent {
            return createIntent(context,path, content, title)
        }

        fun createIntent(
            context: Context,
            path: String,
            content: HashMap<String, Any>? = null,
            title: String? = null,
            method: HttpMethod = HttpMethod.POST,
            shouldDisconnectOnBackPress: Boolean? = false
        ): Intent {
            // The path is treated as relative, with the given method and optional body map.
            val spidLink = Link(
                path,
                LinkType.RELATIVE,
                method,
                content
            )
            return createIntentWithLinks(context, spidLink, title, shouldDisconnectOnBackPressed = shouldDisconnectOnBackPress)
        }

        fun createIntentWithLinks(
            context: Context,
            spidLink: Link,
            title: String? = null,
            feedbackLink: Link? = null,
            analyticsEvent: AnalyticsEvent? = null,
            shouldDisconnectOnBackPressed: Boolean? = false
        ): Intent {
            val args = LoadingFragment2.createArgs(
                spidLink,
                title,
                feedbackLink,
                analyticsEvent,
                shouldDisconnectOnBackPressed
            )
            // The configured provider picks the activity class and may add extras to the map
            val extras = HashMap<String, Serializable>()
            val intent = SingleFragmentActivity.createIntent(
                context,
                ComponentRegistry.routes.dialogRouter.invoke(extras),
                args,
                args
            )
            // The router filled the map while choosing the class above, so its extras are copied
            // onto the intent only after it exists.
            for ((key, value) in extras) {
                intent.putExtra(key, value)
            }
            return intent
        }
    }
}

/**
 * Gives an empty title when the intent has no title extra.
 */
private object TitleExtractor : (SingleFragmentActivity) -> CharSequence {
    override fun invoke(activity: SingleFragmentActivity): CharSequence {
        return activity.intent.getStringExtra("com.ei.spidengine.controls.loading.SpidLoadingActivity.ACTIVITY_TITLE") ?: ""
    }
}
