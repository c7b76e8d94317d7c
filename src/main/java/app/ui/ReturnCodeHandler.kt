/*
 * When a result is an ErrorResult with return code 1002, restarts the app through
 * CertificatePinning; every other result is ignored.
 */
package app.ui

import android.app.Activity

internal class ReturnCodeHandler(private val activity: Activity) : ResultCallback2 {
    override fun onResult(key: StreamKey, result: ApiResult) {
        val error: ErrorResult? = result as? ErrorResult
        if (error != null && error.returnCode == 1002) {
            CertificatePinning.restartApp(activity)
        }
    }
}
