/*
 * Runs an enrollment screen from a short-lived activity and reports the outcome through an RxJava
 * subject. buildLaunch must come first: it stores the request, host fragment and a new
 * PublishSubject in companion fields shared by every instance, and returns the subject with the
 * Intent. onCreate asks the registered factory for the enrollment Intent and starts it for a
 * result. onActivityResult maps the reply to an ApiResult, which finishWith emits before
 * completing the subject and closing the activity.
 */
package app.ui

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Enrollment activity that launches the enrollment Intent
 * and maps the result code to the appropriate [ApiResult].
 */
class EnrollActivity : AppCompatActivity() {

    companion object {
        private var enrollRequest: EnrollmentFunction? = null
        private var resultSubject: Subject<ApiResult>? = null
        private var hostFragment: Fragment? = null

        fun buildLaunch(fragment: Fragment, request: EnrollmentFunction): Pair<Intent, Subject<ApiResult>> {
            val subject = PublishSubject.create<ApiResult>()
            enrollRequest   = request
            hostFragment    = fragment
            resultSubject   = subject
            val intent = Intent(fragment.context, EnrollActivity::class.java)
            return Pair(intent, subject)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val r = enrollRequest
        // Without a prior buildLaunch there is no request to run, so subscribers receive an
        // ErrorResult.
        if (r == null) {
            finishWith(ErrorResult())
            return
        }

        // On recreation the enrollment screen is already open; wait for its result.
        if (savedInstanceState != null) return

        val intent = ComponentRegistry.intentFactoryHolder2.intentFactory?.invoke(this, r)
        if (intent != null) {
            startActivityForResult(intent, 9026)
        } else {
            finishWith(ErrorResult())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != 9026) return

        val resultCodeEnum = EnrollmentFunction.ResultCode.fromCode(resultCode)

        // A response carried in the reply takes priority over the result code. Otherwise the code
        // picks which link of the stored request to return: ENROLLED gives
        // SuccessResult(linkEnrollOK), ERROR gives ErrorResult, and a code matching none of the
        // four gives an empty success.
        val response = data?.getSerializableExtra("SPID_RESPONSE_EXTRA") as SpidResponse?
        val result: ApiResult = when {
            response != null -> SuccessResult(response)
            resultCodeEnum == EnrollmentFunction.ResultCode.ENROLLED -> SuccessResult(enrollRequest?.linkEnrollOK)
            resultCodeEnum == EnrollmentFunction.ResultCode.ALREADY_ENROLLED -> SuccessResult(enrollRequest?.linkAlreadyEnrolled)
            resultCodeEnum == EnrollmentFunction.ResultCode.NOT_ENROLLED -> SuccessResult(enrollRequest?.linkEnrollNotOK)
            resultCodeEnum == EnrollmentFunction.ResultCode.ERROR -> ErrorResult()
            else -> SuccessResult()
        }
        finishWith(result)
    }

    /**
     * A PublishSubject does not replay, so only observers subscribed before this call see the
     * result.
     */
    private fun finishWith(result: ApiResult) {
        resultSubject?.onNext(result)
        resultSubject?.onComplete()
        finish()
    }
}
