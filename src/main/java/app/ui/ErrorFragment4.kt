/*
 * Error fragment whose message comes from BundleHelper.errorMessage and whose button shows the
 * retry label by default. The factory stores the error in the arguments, then sets the click
 * callback and the label provider on the new instance.
 */
package app.ui

import android.os.Bundle

open class ErrorFragment4 : ErrorFragment() {

    override fun getMessage(error: ErrorResult): String {
        return BundleHelper.errorMessage(error)
    }

    override fun getButtonLabel(): String {
        return EncodedStringLoader.getDecodedString(R.string.re_action_retry)
    }

    companion object Factory {

        fun newInstance(error: ErrorResult, listener: ((ErrorResult) -> Unit)? = null, buttonLabelProvider: ((ErrorResult) -> String)? = null): ErrorFragment4 {
            return newInstance(ErrorFragment4::class.java, arguments = createArguments(error)).apply {
                setOnActionClick(listener)
                // Without a provider, every error gets the same retry string that getButtonLabel
                // returns.
                setButtonLabelProvider(buttonLabelProvider ?: { _ -> EncodedStringLoader.getDecodedString(R.string.re_action_retry) })
            }
        }

        /**
         * ErrorActivity also builds its arguments here; ErrorCompactFragment writes the same
         * EXTRA_ERROR key directly.
         */
        fun createArguments(error: ErrorResult): Bundle {
            return Bundle().put("EXTRA_ERROR", error)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.re_fragment_error_fullscreen
    }
}
