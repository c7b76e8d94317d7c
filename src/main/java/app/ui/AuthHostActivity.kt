/*
 * Hosts the sign-in flow. The companion builds the launch intent, which goes to a separate OAuth
 * feature when that flag is on and no account is stored, and otherwise to this activity with the
 * given extras. animateLogoEntrance slides the logo container from a given y position into its
 * laid-out place and fades in the linking overlay. onCreate applies the stored account's login
 * theme before the layout exists and logs a page view when analytics extras are present. Back
 * presses pop the hosted fragment's child back stack before the activity closes.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.cm_prod.bad.R
import java.util.ArrayList
import java.util.HashMap

/**
 * Shows IdentificationFragment inside the single-fragment layout that the superclass inflates.
 */
class AuthHostActivity : SingleFragmentActivity(R.layout.re_activity_layout_single_fragment, IdentificationFragment::class.java) {

    companion object {
        // Creates launch intent, takes an entrance: Float parameter
        fun buildLaunchIntent(context: Context, entrance: Float? = null, oAuth2PrecheckData: AuthorizationRequest? = null,
                              analyticsParams: HashMap<String, String>? = null, deepLinkParameters: HashMap<String, Any>? = null, badId: String? = null): Intent {
            // This lookup runs even when badId is null, and its result is stored as an extra in
            // both branches.
            val isOAuth2UserFound = CredentialRepository.hasUser(badId)
            return when {
                // With no id or a known user, every extra is passed. An unknown id drops the OAuth
                // precheck data, analytics and deep-link parameters, so onCreate logs no page view
                // for it.
                badId == null || isOAuth2UserFound -> {
                    createTargetIntent(context)
                        .putExtra("EXTRA_PREVIOUS_LOGO_Y_POS", entrance)
                        .putExtra("EXTRA_OAUTH2_PRECHECK_DATA", oAuth2PrecheckData)
                        .putExtra("EXTRA_ANALYTICS_PARAMS", analyticsParams)
                        .putExtra("DEEP_LINK_PARAMETERS", deepLinkParameters)
                        .putExtra("BAD_ID_EXTRA", badId)
                        .putExtra("EXTRA_IS_OAUTH2_USER_FOUND", isOAuth2UserFound)
                }
                else -> {
                    // In this branch the user-found extra is always false.
                    createTargetIntent(context)
                        .putExtra("EXTRA_PREVIOUS_LOGO_Y_POS", entrance)
                        .putExtra("BAD_ID_EXTRA", badId)
                        .putExtra("EXTRA_IS_OAUTH2_USER_FOUND", isOAuth2UserFound)
                }
            }
        }

        // animation helper function
        fun animateLogoEntrance(logoEntrance: Float?, imageContainerIntroAnimations: ViewGroup, introAnimLinkingOverlay: ViewGroup, otherLightView: ImageView? = null, otherView: View? = null) {
            val lightLogo = imageContainerIntroAnimations.findViewById<ImageView>(R.id.logo_light)
            val normalLogo = imageContainerIntroAnimations.findViewById<ImageView>(R.id.logo)

            // An entrance of -1f skips the animation and hides the normal logo. A null entrance
            // still animates and is treated as 0f.
            if (logoEntrance != -1f) {

                // Runs once, after the next layout pass
                imageContainerIntroAnimations.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Removing the listener first keeps later layout passes from starting
                            // the animation again.
                            imageContainerIntroAnimations.viewTreeObserver.removeOnGlobalLayoutListener(this)

                            val endPoint = logoEntrance ?: 0f
                            // This is read before y is moved, so it is the laid-out position the
                            // logo settles back to.
                            val startPoint = imageContainerIntroAnimations.y
                            // Places the logo at its previous position right away, before the
                            // delayed animators run.
                            imageContainerIntroAnimations.y = logoEntrance ?: 0f

                            introAnimLinkingOverlay.alpha = 0f
                            lightLogo?.alpha = 0f

                            val animInList = ArrayList<Animator>()
                            // Example with no prior translation: laid out at y 400 with an
                            // entrance of 100, translationY runs from -300 to 0, which moves the
                            // logo from 100 down to 400.
                            animInList.add(ObjectAnimator.ofFloat(imageContainerIntroAnimations, "translationY", (endPoint - startPoint), 0f))

                            // When a light logo exists, the two logos cross-fade: the normal one
                            // fades out and the light one fades in.
                            if (lightLogo != null) {
                                animInList.add(ObjectAnimator.ofFloat(normalLogo, "alpha", 1f, 0f))
                                animInList.add(ObjectAnimator.ofFloat(lightLogo, "alpha", 0f, 1f))
                            }

                            // "other" views get a fade in
                            for (it in listOfNotNull(otherLightView, otherView)) {
                                it.alpha = 0f
                                animInList.add(ObjectAnimator.ofFloat(it, "alpha", 0f, 1f))
                            }

                            val translationAnimator = AnimatorSet()
                            translationAnimator.playTogether(animInList)
                            // The logo moves after 150 ms and the overlay fades in after 300 ms,
                            // both counted from the start of the outer set.
                            translationAnimator.startDelay = 150

                            val fadeInAnimation = ObjectAnimator.ofFloat(introAnimLinkingOverlay, "alpha", 0f, 1f)
                            fadeInAnimation.startDelay = 300

                            AnimatorSet().apply {
                                playTogether(translationAnimator, fadeInAnimation)
                                start()
                            }
                        }
                    })
            } else {
                normalLogo.visibility = View.GONE
            }
        }

        /**
         * Routes to the OAuth feature when it is enabled and no account exists, otherwise opens this activity
         */
        private fun createTargetIntent(context: Context): Intent =
            when {
                // A fresh repository's accounts are read on each call. An empty list with the flag
                // on sends the launch away from this activity, though the caller still adds its
                // extras to that intent.
                FeatureFlags.isOAuthRoutingEnabled() && CredentialRepository().getAccounts().isEmpty() -> {
                    OAuthLinkRouter().getFeatureIntent()
                }
                else -> {
                    Intent(context, AuthHostActivity::class.java)
                }
            }
    }

    // Override standard onCreate so we can force themes and such before loading
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs only when the default mode's account has a contract type; otherwise the activity
        // keeps its default theme.
        CredentialRepository.getDefaultMode().readAccount()?.contractType?.apply {
            setTheme(loginTheme)
            // status bar colour attribute of the login theme
            window.statusBarColor = TypedValue().apply { theme.resolveAttribute(2130970499, this, true) }.data
        }

        // Comes after setTheme so the layout inflated by the superclass uses the login theme.
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.app_bar_layout)?.let { ViewUtils.setVisible(it, false) }
        // The cast checks only for a HashMap, not its key and value types.
        val analyticParameters = intent?.getSerializableExtra("EXTRA_ANALYTICS_PARAMS") as? HashMap<String, String>
        if (analyticParameters != null) {
            AnalyticsTracker.logPageView(analyticParameters)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clear the start context extra
        intent?.extras?.remove("com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT")
    }

    // when the back button is pressed but there is nothing left in the child backstack, we close this activity
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager.findFragmentById(R.id.fragment_holder)?.childFragmentManager
        when {
            // With no fragment in the holder, the manager is null, so the comparison is false and
            // the safe call does nothing. The back press then neither pops nor closes.
            fragmentManager?.backStackEntryCount == 0 -> super.onBackPressed()
            else -> fragmentManager?.popBackStack()
        }
    }
}
