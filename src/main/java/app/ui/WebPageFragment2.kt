/*
 * On creation, hands the URL_EXTRA argument to PaymentLaunchers. When the arguments or that string
 * are missing, it shows an invalid-URL error dialog instead.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class WebPageFragment2() : DetailFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("URL_EXTRA")?.also {
            PaymentLaunchers.launchRequest(this, it)
        } ?: run {
            showDialogSafely(
                dialog = DialogFactory2.showError(
                    message = getString(R.string.re_url_invalid)
                )
            )
        }
    }
}
