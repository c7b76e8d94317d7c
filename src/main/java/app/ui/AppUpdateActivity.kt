/*
 * Builds the launch intent for an app update screen hosted by SingleFragmentActivity5, with
 * AppUpdateFragment as its content. The update link travels in a nested bundle under
 * APP_LINK_UPDATE_EXTRA, and closing the screen ends the session rather than finishing the
 * activity.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

/**
 * Modèle d'[Activity] invitant l'utilisateur à mettre à jour l'application
 *
 * Optionnels: LINK
 *
 */
class AppUpdateActivity : SingleFragmentActivity5() {

    /**
     * finish never calls super.finish; closing this screen disconnects the session instead.
     */
    override fun finish() {
        SessionManager.disconnect(fromUser = true)
    }

    companion object {
        /**
         * When updateInfo or its message is null, a resource string is used instead. A null
         * updateInfo leaves the link null, and AppUpdateFragment then opens the store.
         */
        fun createIntent(context: Context, updateInfo: UpdateInfo?) =
            Intent(context, AppUpdateActivity::class.java).putExtras(
                SingleFragmentActivity5.createArgs(
                    "",
                    EncodedStringLoader.getDecodedString(R.string.app_update_activity_icon),
                    updateInfo?.message ?: EncodedStringLoader.getDecodedString(R.string.app_update_activity_create_args),
                    EncodedStringLoader.getDecodedString(R.string.app_update_activity_button_text),
                    Bundle().withString(AppUpdateFragment.APP_LINK_UPDATE_EXTRA, updateInfo?.link),
                    false,
                    AppUpdateFragment::class.java
                )
            )
    }
}
