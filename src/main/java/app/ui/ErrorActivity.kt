/*
 * Builds the Intent for a single-fragment activity that hosts ErrorFragment4, with the given
 * ErrorResult stored in the fragment's arguments under the key the error fragments read.
 */
package app.ui

import android.content.Intent

class ErrorActivity : SingleFragmentActivity(R.layout.re_activity_layout_single_fragment, ErrorFragment4::class.java) {

    companion object factory {
        fun createIntent(error: ErrorResult): Intent {
            return SingleFragmentActivity.createIntent(BundleHelper.getAppContext(), ErrorActivity::class.java, fragmentExtras = ErrorFragment4.createArguments(error))
        }
    }
}
