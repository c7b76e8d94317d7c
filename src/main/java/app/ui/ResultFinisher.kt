/*
 * Ends an activity with a result code and an optional serialized response, stored under the key
 * the launching activities read back. showResult passes no response, and deliverResult does
 * nothing when the activity is null.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import java.io.Serializable

class ResultFinisher {
    companion object {
        fun finishWithResult(activity: Activity, resultCode: EnrollmentFunction.ResultCode, response: SpidResponse?) {
            val data = Intent()
            data.putExtra("SPID_RESPONSE_EXTRA", response as Serializable?)
            activity.setResult(resultCode.resultCode, data)
            activity.finish()
        }
    }
}

fun showResult(activity: Activity, resultCode: EnrollmentFunction.ResultCode) = ResultFinisher.finishWithResult(activity, resultCode, null)

fun deliverResult(activity: Activity?, resultCode: EnrollmentFunction.ResultCode, response: SpidResponse? = null) {
    activity?.let { ResultFinisher.finishWithResult(it, resultCode, response) }
}
