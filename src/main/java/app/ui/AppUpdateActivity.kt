package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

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
        fun createIntent(context: Context, updateInfo: UpdateInfo?) =
            Intent(context, AppUpdateActivity::class.java).putExtras(
                SingleFragmentActivity5.createArgs(
                    "",
                    EncodedStringLoader.getDecodedString(2131889212),
                    updateInfo?.message ?: EncodedStringLoader.getDecodedString(2131889211),
                    EncodedStringLoader.getDecodedString(2131889210),
                    Bundle().withString(AppUpdateFragment.APP_LINK_UPDATE_EXTRA, updateInfo?.link),
                    false,
                    AppUpdateFragment::class.java
                )
            )
    }
}
