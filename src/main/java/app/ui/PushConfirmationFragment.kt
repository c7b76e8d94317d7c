/*
 * Loads the transactions linked to a push content and routes the result. If the phone-state
 * permission is already held, onCreate starts the request at once. Otherwise it asks for the
 * permission first and finishes the activity if the user refuses. startRequest builds an enrolment
 * stream from the session, uniqueId and push content. It passes that stream to StreamCache with a
 * lazily built TransactionResultCallback, whose error branch may call startRequest again.
 */
package app.ui

import android.os.Bundle

/**
 * Fragment requesting the transactions of a push content and opening their validation screen
 */

class PushConfirmationFragment : DetailFragment() {

    private val pushContent : SecurityPushContent? by lazy {
        arguments?.getSerializable("EXTRA_PUSH_CONTENT") as? SecurityPushContent }

    /**
     * The EXTRA_UNIQUE_ID argument takes precedence, and the push content's own uniqueId is the
     * fallback; both may be null.
     */
    internal val uniqueId : String? by lazy {
        arguments?.getString("EXTRA_UNIQUE_ID")
                ?: pushContent?.uniqueId
    }


    private val resultHandler: TransactionResultCallback by lazy {
                val errorHandler = ErrorItem(this, ErrorRedirectAction(
                        this),
                        ReturnCodeMessage)
                val loadingHandler = LoadingFragmentSpec(this)
                val eventFilter = FragmentSwitcher(this, EmptyTransactionsCheck)
                TransactionResultCallback(this,
                        errorHandler,
                        loadingHandler,
                        eventFilter)
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(PushEnrolmentFlow.hasPhoneStatePermission()) {
            startRequest()
        } else {
            // With no host activity, no permission is requested and no request starts.
            getHostActivity()?.let { hostActivity ->
                PermissionChecker().requestPermission(hostActivity,
                    "android.permission.READ_PHONE_STATE").subscribe { permission ->
                        if(permission.granted) {
                            startRequest()
                        } else {
                            activity?.finish()
                        }
                    }
            }
        }
    }

    internal fun startRequest() {
        val handler = resultHandler
        val enrolmentFlow = PushEnrolmentFlow()
        val accessKey = SessionManager.isSessionAlive()

        val pushEnrolmentFlow = enrolmentFlow.enroll(accessKey, uniqueId, pushContent)

        StreamCache.requestStream(pushEnrolmentFlow, handler)
    }
}
