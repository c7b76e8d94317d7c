/*
 * Works out the push enrolment outcome for a function code passed in the intent. When push is
 * disabled by feature flag, it reports NOT_ENROLLED directly. Otherwise it requests the category's
 * push preferences and reacts to the first preference item of the first preference. An error
 * result reports ERROR. A success either reports the enrolment state or, if the tutorial has not
 * been seen yet, opens PushEnrollmentActivity and finishes.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity allowing user to enabled or disabled push notification
 */

class PushInformationActivity : AppCompatActivity() {

    private val pushInformation : EnrollmentFunction? by lazy {
        intent.getSerializableExtra(
            PUSH_INFORMATION_EXTRA
        ) as? EnrollmentFunction }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        if (FeatureFlags.isPushEnabled()) {
            val request = PushEnrollmentRepository().enrollCategory(pushInformation?.functionCode)
            val callback = object : ResultCallback2 {
                override fun onResult(key: StreamKey, result: ApiResult) {
                    if (result is SuccessResult) {
                        (result.response as? PushPreferencesResponse)?.let { response ->
                            response.preferences?.firstOrNull()?.preferenceItems?.firstOrNull()?.let { handlePreference(it, response) }
                        }
                    } else if (result is ErrorResult) {
                        showResult(this@PushInformationActivity, EnrollmentFunction.ResultCode.ERROR)
                    }
                }

            }
            StreamCache.requestStream(request, callback)
        } else {
            showResult(this, EnrollmentFunction.ResultCode.NOT_ENROLLED)
        }
    }

    private fun handlePreference(pushPreference: PreferenceItem,
                                 response: PushPreferencesResponse) {
        // Once the tutorial has been seen, isEnabled selects ALREADY_ENROLLED or NOT_ENROLLED.
        if (pushPreference.hasSeenTuto()) {
            if (pushPreference.isEnabled) {
                showResult(this, EnrollmentFunction.ResultCode.ALREADY_ENROLLED)
            } else {
                showResult(this, EnrollmentFunction.ResultCode.NOT_ENROLLED)

            }
        } else {
            pushInformation?.let {
                // The last flag is true only when the device is enrolled but the user is not; with
                // no pushInformation, nothing is started or finished.
                startActivity(PushEnrollmentActivity.createIntent(
                        this,
                        it,
                        response.deviceEnrolled && !response.userEnrolled))
                finish()
            }
        }
    }

    companion object {
        private const val PUSH_INFORMATION_EXTRA = "PUSH_INFORMATION_EXTRA"

        fun createIntent(context: Context,
                         enrollmentFunction: EnrollmentFunction): Intent =
                Intent(context,
                        PushInformationActivity::class.java).putExtra(PUSH_INFORMATION_EXTRA,
                        enrollmentFunction)
    }

}
