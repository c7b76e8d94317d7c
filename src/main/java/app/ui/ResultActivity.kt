/*
 * Builds the intent for the screen that reports an authorization request's outcome, and hides the
 * app bar once that screen is created. createIntent picks the message text, the opt-in arguments
 * and the icon from the request. It then adds the previous logo position, the request and the
 * OAuth parameters for ResultFragment to read.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class ResultActivity : SingleFragmentActivity4(ResultFragment::class.java) {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        findViewById<View>(R.id.app_bar_layout)?.let { ShapeData.setVisible(it, false) }
    }

    companion object {
        fun createIntent(context: Context, authorizationRequest: AuthorizationRequest, oauthParams: HashMap<String, Any>, previousLogoY: Float): Intent {
            val prenom = TextFormatter.capitalizeFirst(authorizationRequest.client?.name ?: getDecodedString(R.string.page_promo_fragment_accounts_ref))
            // The message template is chosen by BundleHelper.isSuccess, while the argument layout
            // below is chosen separately by returnCode.
            val message = if (BundleHelper.isSuccess(authorizationRequest))
                Localizer.text(R.string.result_activity).format("app_lyf", prenom).toString()
            else
                Localizer.text(R.string.result_activity_2).format("app_lyf", prenom).toString()
            // A returnCode of 0 gives the message with two button labels. Any other code drops the
            // title and shows the error description, or a fallback text when that description is
            // null or blank, with a single label.
            val args = if (authorizationRequest.returnCode == 0)
                OptInFragment.buildArgs(message, null, null, getDecodedString(R.string.contract_info_type_main_button_text), getDecodedString(R.string.dialog_factory2_char_sequence), 0, R.drawable.ic_check_circle)
            else
                OptInFragment.buildArgs(null,
                    if (authorizationRequest.errorDescription.isNullOrBlank()) getDecodedString(R.string.result_activity_build_args_url) else authorizationRequest.errorDescription,
                    null, null, getDecodedString(R.string.precontractual_info_fragment_add_validate_cancel_buttons_button_cancel_text), 0, R.drawable.ic_check_circle)
            args.apply {
                BundleHelper.putFloat(this, "EXTRA_PREVIOUS_LOGO_Y_POS", previousLogoY)
                BundleHelper.putSerializable(this, "EXTRA_RESPONSE_DATA", authorizationRequest)
                BundleHelper.putSerializable(this, "OAUTH2_PARAMETERS_EXTRA", oauthParams)
            }
            // The OAuth parameters go both into the activity extras and into the fragment
            // arguments.
            return SingleFragmentActivity.createIntent(context, ResultActivity::class.java, BundleHelper.putSerializable(Bundle(), "OAUTH2_PARAMETERS_EXTRA", oauthParams), args)
        }
    }
}
