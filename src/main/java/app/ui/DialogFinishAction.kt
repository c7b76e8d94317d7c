/*
 * A no-argument callback where invoke only delegates to dismissAndRedirect. That method starts the
 * stored intent when both it and the activity are non-null, then finishes the activity, so the
 * next screen is launched before the current one closes.
 */
package app.ui

import android.app.Activity
import android.content.Intent

internal class DialogFinishAction(private val activity: Activity?, private val pendingIntent: Intent?) : Function0<Unit> {

    override fun invoke() {
        dismissAndRedirect()
    }

    fun dismissAndRedirect() {
        activity?.let { a -> pendingIntent?.let { a.startActivity(it) } }
        activity?.finish()
    }
}
