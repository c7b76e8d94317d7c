package app.ui

import android.content.Intent

class ErrorActivity : SingleFragmentActivity(ErrorFragment4::class.java) {

    companion object Factory {
        fun createIntent(error: ErrorResult): Intent? {
            // The arguments come from ErrorFragment4.createArguments, so the hosted fragment finds
            // the error under the same key.
            return IntentBuilder.createIntent(BundleHelper.getAppContext(), ErrorActivity::class.java, arguments = ErrorFragment4.createArguments(error))
        }
    }
}
