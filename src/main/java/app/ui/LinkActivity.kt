/*
 * Opens the screen for a Link from a short-lived activity and reports the outcome through an
 * RxJava subject. buildLaunch must run before the activity starts: it stores the request, fragment
 * and a fresh PublishSubject in companion fields shared by every instance, and returns that
 * subject with the Intent. onCreate gets an Intent from the registered factory, which receives
 * only the activity and not the request, and starts it for a result. onActivityResult turns the
 * reply into an ApiResult, which finishWith emits before completing the subject and closing.
 */
package app.ui

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Starts the intent supplied by the SDK settings for a [Link] and reports
 * the outcome to the subject returned by [buildLaunch].
 */
class LinkActivity : AppCompatActivity() {

    companion object {
        private var linkRequest: Link? = null
        private var resultSubject: Subject<ApiResult>? = null
        private var hostFragment: Fragment? = null

        fun buildLaunch(fragment: Fragment, request: Link): Pair<Intent, Subject<ApiResult>> {
            val subject = PublishSubject.create<ApiResult>()
            linkRequest     = request
            hostFragment    = fragment
            resultSubject   = subject
            val intent = Intent(fragment.context, LinkActivity::class.java)
            return Pair(intent, subject)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The stored request is only checked for presence here; if it is null the run ends with
        // ErrorResult.
        val r = linkRequest
        if (r == null) {
            finishWith(ErrorResult())
            return
        }

        val intent = ComponentRegistry.intentFactory.intentFactory?.invoke(this)
        if (intent != null) {
            startActivityForResult(intent, 2609)
        } else {
            finishWith(ErrorResult())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Replies to other request codes are ignored and leave the activity open.
        if (requestCode != 2609) return

        // A cancel, or a session still not authenticated, still reports success, carrying EmptyMarkerTwo
        // rather than an error.
        if (resultCode == Activity.RESULT_OK && SessionManager.isAuthenticated()) {
            // An OK reply from an authenticated session forwards a carried response if there is
            // one, and otherwise reports an empty success.
            val response = data?.getSerializableExtra("SPID_RESPONSE_EXTRA") as? SpidResponse
            if (response != null) {
                finishWith(SuccessResult(response))
            } else {
                finishWith(SuccessResult())
            }
        } else {
            finishWith(SuccessResult(EmptyMarkerTwo()))
        }
    }

    private fun finishWith(result: ApiResult) {
        resultSubject?.onNext(result)
        resultSubject?.onComplete()
        finish()
    }
}
