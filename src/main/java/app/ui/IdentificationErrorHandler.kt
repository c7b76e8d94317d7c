package app.ui

import android.app.Activity

/**
 * Identification errors of an operation to confirm: a user whose access is
 * blocked (code 3, as the login answers it) is told so by a dialog that ends the session, when
 * this device holds users to log in with again. Other errors are left to the caller's routing.
 */
object IdentificationErrorHandler {

    private const val ACCESS_BLOCKED = 3

    @JvmStatic
    fun handleError(error: ErrorResult, activity: Activity?, accounts: List<Account4>): Boolean {
        if (error.returnCode != ACCESS_BLOCKED || activity == null || accounts.isEmpty()) return false
        SecurityFlowHelper.showInfoDialog(activity, true, error.errorMessage())
        return true
    }
}
