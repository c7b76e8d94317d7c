/*
 * Shows a post-login web page driven by a PostLoginRedirect from the arguments. For mandatory
 * flows, a JavaScript interface is added, and each finished page sends its body HTML to that
 * interface's checkContent. Load errors with a code are always logged, and mandatory flows close
 * on codes of 400 or more. Loading the redirect's end URL is reported as overridden.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView

class UserWelcomeWorkflowFragment : BaseWebFragment() {

    private val responseLazy = lazy { arguments?.getSerializable("EXTRA_USER_WELCOME_WORKFLOW_RESPONSE") as? PostLoginRedirect }

    private val response by responseLazy

    /**
     * A missing or wrongly typed response counts as not mandatory.
     */
    private val mandatoryLazy = lazy { response?.isMandatory == true }

    private val isMandatory by mandatoryLazy

    private val endUrlLazy = lazy { response?.endUrl }

    private val endUrl by endUrlLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isMandatory) {
            webView?.addJavascriptInterface(JsContentChecker(activity), "UserWelcomeWorkflowJavaScriptInterface")
        }
        webView?.apply {
            addListener(object : ObservableWebView.Listener {

                override fun onPageFinished2(view: WebView, isError: Boolean, url: String?) {
                    if (isMandatory) {
                        view.loadUrl("javascript:window.UserWelcomeWorkflowJavaScriptInterface.checkContent(document.getElementsByTagName('body')[0].innerHTML);")
                    }
                }

                override fun onReceivedError2(view: WebView?, error: WebError?, request: SslErrorWrapper?) {
                    error?.let {
                        it.errorCode?.let {
                            val errorLog = "Error code: $it, ${error.description.orEmpty()}, URL: ${error.url.orEmpty()}"
                            ErrorLogs.logMessage("Error loading PACI: $errorLog", LogLevel.ERROR, Exception(errorLog))

                            // In a mandatory flow, code 404 closes the activity, while 302 is only
                            // logged. In a non-mandatory flow, errors are only logged.
                            if (isMandatory && it >= 400) {
                                activity?.finish()
                            }
                        }
                    }
                    super.onReceivedError2(view, error, request)
                }
            })
        }
    }

    /**
     * The end URL must match exactly. A null url or a null endUrl never matches through this
     * check.
     */
    override fun shouldOverrideUrl(url: String?) = super.shouldOverrideUrl(url) || url?.equals(endUrl) == true
}
