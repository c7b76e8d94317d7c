/*
 * Offers the choice between signing in with an existing registration and starting enrolment. The
 * sign-in button hands over to AuthHostActivity with the logo's current y position and finishes
 * this activity. Enrolment picks, in order of feature flags, a loading screen, an in-app web page,
 * a dialog or an external URL. When a previous logo position was passed, the logo entrance is
 * animated, and a help button is added when its flag is on.
 */
package app.ui

import app.ui.Link.LinkType
import app.ui.IntentHelper.openUrl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.cm_prod.bad.R

class SubscriptionChoiceFragment : DetailFragment() {
    /**
     * Read lazily from the host intent. The value -1 means no position was given, and the result
     * is null when there is no activity or intent.
     */
    private val previousLogoY: Float? by lazy { activity?.intent?.getFloatExtra("EXTRA_PREVIOUS_LOGO_Y_POS", -1f) }

    override val layoutId: Int
        get() = R.layout.re_subscription_process_choice_layout

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.createView(inflater, container, savedInstanceState)
        val root = super.createView(inflater, container, savedInstanceState)
        val logoHolder = root.findViewById<ViewGroup>(R.id.logo_holder)
        val cBtn = root.findViewById<Button>(R.id.already_registered_button)
        cBtn?.setText(EncodedStringLoader.getDecodedString(R.string.subscription_choice_fragment_2))
        cBtn?.setOnClickListener {
            // Passes the holder's current y so the next screen can continue the logo animation.
            // The fade transition replaces the default one before this activity finishes.
            activity?.startActivity(AuthHostActivity.buildLaunchIntent(context, logoHolder.y))
            activity?.overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short)
            activity?.finish()
        }

        val enrolmentButton = root.findViewById<Button>(R.id.button_enrollment)
        enrolmentButton?.setText(EncodedStringLoader.getDecodedString(R.string.subscription_choice_fragment))
        enrolmentButton?.setOnClickListener {
            // The loading flag wins over the web flag. With neither set, the dialog from
            // NearbyPlaces is shown if one is built, and otherwise the proxy enrolment URL is
            // opened directly.
            if (FeatureFlags.isLoadingEnrollmentEnabled()) {
                context!!.startActivity(LoadingActivity.createIntentWithLinks(context, Link(EncodedStringLoader.getDecodedString(R.string.subscription_choice_fragment_path), LinkType.RELATIVE)))
            } else if (FeatureFlags.isWebEnrollmentEnabled()) {
                startActivity(WebActivity.createIntent(
                    context,
                    title = "",
                    url = getFragmentString(R.string.enrollment_url) + getFragmentString(R.string.config_path)
                ))
            } else {
                val dialog = NearbyPlaces.buildDialog()
                if (dialog != null) {
                    // On a positive answer, the listener opens the same proxy enrolment URL as the
                    // fallback below.
                    dialog.setOwner(SubscriptionChoiceListener(this))
                    dialog.show(requireActivity().supportFragmentManager, "")
                } else {
                    openUrl(context, getFragmentString(R.string.proxy_url) + getFragmentString(R.string.enrollment_path))
                }
            }
        }

        // Animates only when the intent carried a position other than -1.
        if (previousLogoY != -1f) {
            val container = root.findViewById<ViewGroup>(R.id.content)
            val background = root.findViewById<ImageView>(R.id.background)
            AuthHostActivity.animateLogoEntrance(
                logoEntrance = previousLogoY,
                imageContainerIntroAnimations = logoHolder,
                introAnimLinkingOverlay = container,
                otherLightView = background
            )
        }

        if (FeatureFlags.isHelpButtonEnabled()) {
            val buttonsContainer = root.findViewById<FrameLayout>(R.id.buttons_holder)
            buttonsContainer?.let {
                // Inflates the single help button into the buttons holder. A click is tracked
                // first, and then the need-help link is opened if one resolves.
                val buttonView = root.inflateView(R.layout.ident_single_button, buttonsContainer, true)
                val helpButton = buttonView.findViewById<StyledMaterialButton>(R.id.help_button)
                helpButton?.setOnClickListener {
                    AnalyticsTracker.trackEventIds(
                        R.string.subscription_choice_fragment_track_event_ids_main,
                        R.string.adobe_value_action,
                        R.string.event_click_open_help_center,
                        R.string.adobe_help_center_create_contract_element,
                        R.string.event_value_sign_in_incline,
                        R.string.adobe_value_incline)
                    LinkScheme.intentForScheme(context!!, LinkScheme.NEED_HELP)?.let { context!!.startActivity(it) }
                }
            }
        }
        return root
    }
}
