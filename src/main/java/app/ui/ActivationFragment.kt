/*
 * Shows the secure-messaging opt-in screen and reports the outcome to the calling activity. create
 * fills the opt-in arguments and adds the profile's terms URL. The fourth argument is the
 * subscribe label only when FeatureFlags.isSubscriptionRequired() is true; otherwise it is null.
 * The first button either shows an important-message dialog or requests the subscription stream.
 * On success, ActivationResultHandler finishes the activity with RESULT_OK. The second button
 * finishes the activity with RESULT_CANCELED.
 */
package app.ui

import android.content.Context
import com.cm_prod.bad.R
import android.app.Activity

class ActivationFragment : OptInFragment() {

    companion object {
        fun create(context: Context): ActivationFragment {
            return BaseFragment.newFragment(ActivationFragment::class.java,
                OptInFragment.buildArgs("Activation du service de messagerie sécurisée",
                    "Communiquer de façon confidentielle et sécurisée avec votre conseiller.",
                    null,
                    if (FeatureFlags.isSubscriptionRequired()) "Souscrire" else null,
                    "Plus tard",
                    ThemeAttributeReader(context).getResourceIdAttr(23, R.raw.activation_fragment_build_args),
                    0, null, MailSessionHolder.getInstance().getProfile().getCustomerGtcUrl(),
                    "Je reconnais avoir lu et accepté les conditions générales et souscris au service de messagerie.", true))
        }
    }

    /**
     * Built lazily, so it is created only when the first button actually requests the subscription
     * stream; later taps reuse the same handler.
     */
    private val resultHandler: ActivationResultHandler by lazy { ActivationResultHandler(this, CallbackDialogSpec(this), ChildFragmentStrategy(this)) }

    class ActivationResultHandler(private val af: ActivationFragment, hr: CallbackDialogSpec, dsm: ChildFragmentStrategy) : BaseRouter(hr, dsm) {
        /**
         * Only the success path is handled here: the data payload is ignored, and the activity is
         * closed whatever it contains.
         */
        override fun handleCommand(request: StreamKey, data: SuccessResult) {
            // RESULT_OK tells the caller the subscription succeeded. The Later button returns
            // RESULT_CANCELED.
            af.activity?.setResult(Activity.RESULT_OK)
            af.activity?.overridePendingTransition(R.anim.re_slide_in_left, R.anim.re_slide_out_right)
            af.activity?.finish()
        }
    }

    override fun launchButton1Intent() {
        // With the dialog flow enabled, no subscription request or analytics event is made, and
        // the screen stays open.
        if (FeatureFlags.isDialogFlowEnabled()) {
            FragmentHelper.showDialogSafely(this, DialogFactory2.showImportantMessage(message = getDecodedString(R.string.activation_fragment_show_important_message_null)))
        } else {
            StreamCache.requestStream(MailboxRepository().subscriptionStream, resultHandler)
            AnalyticsTracker.trackEvent(getDecodedString(R.string.activation_fragment_track_event_action), getDecodedString(R.string.activation_fragment_track_event_label), getDecodedString(R.string.activation_fragment_track_event), getDecodedString(R.string.activation_fragment_track_event_2), getDecodedString(R.string.mail_form_fragment_track_page_ids_subspace), getDecodedString(R.string.advisor_container_fragment_hint))
        }
    }

    override fun launchButton2Intent() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }
}
