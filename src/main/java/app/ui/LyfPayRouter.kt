/*
 * Routes LyfPay requests: it turns links and extras from a Bundle into Intents, supplies the
 * moneypot observable, and inspects redirection links to mark paylib enrollment. Each override
 * handles only its own keys and passes every other key to the FeatureLauncher implementation. The
 * old-enrollment path writes "LYF_PAY_ALREADY_ENROLLED" to SecurePreferences and records an
 * analytics event before it returns a redirect. buildMoneypotIntent later reads that same flag to
 * choose between the store listing and the in-app card screen.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.cm_prod.bad.R
import com.google.gson.reflect.TypeToken
import java.util.Locale

class LyfPayRouter : FeatureLauncher() {

    /**
     * Only LYF_PAY_MONEYPOT is answered here; the data bundle is used only when the key is
     * delegated.
     */
    override fun getFeatureObservable(key: FeatureKey, data: Bundle?) = when (key) {
        FeatureKey.LYF_PAY_MONEYPOT -> PaylibStartupItems().getLyfMoneypotLauncher()
        else -> super.getFeatureObservable(key, data)
    }

    override fun processFeature(task: FeatureTask, data: Bundle?) {
        // This is null when the extra is absent or is not a Link, and trackEnrollmentLink accepts
        // that null.
        val link = data?.getSerializable("SPID_LINK_EXTRA") as? Link
        return when (task) {
            FeatureTask.LYFPAY_INTERCEPT_REDIRECTION_LINK -> {
                trackEnrollmentLink(link)
            }
            else -> super.processFeature(task, data)
        }
    }

    /**
     * A branch may yield null (no link, paylib flag off, no URI extra), and the elvis at the end
     * then falls back to the parent intent.
     */
    override fun getFeatureIntent(screen: LinkScheme?, data: Bundle?): Intent {
        val intent = when (screen) {
            LinkScheme.LYFPAY -> {
                val link = data?.getSerializable("SPID_LINK_EXTRA") as? Link
                // The parsed link's host selects the moneypot destination in buildMoneypotIntent.
                if (link != null) buildMoneypotIntent(getContext(), Uri.parse(link.url))
                else null
            }
            LinkScheme.LYFPAY_PAYLIB -> {
                if (FeatureFlags.isPaylibEnabled()) Intent(getContext(), CardActionActivity::class.java)
                else null
            }
            LinkScheme.LYF_PAY_OLD_ENROLMENT -> {
                val link: Link? = data?.getSerializable("SPID_LINK_EXTRA") as? Link
                // Checking the url for null keeps buildEnrollmentIntent's substring from running
                // on a null url.
                if (link?.url != null) buildEnrollmentIntent(link)
                else null
            }
            LinkScheme.LYFPAY_TUTORIAL -> buildTutorialIntent(getContext(), data?.getParcelable("URI_EXTRA"))
            LinkScheme.LYFPAY_OAUTH -> {
                val intent: Intent? = data?.getParcelable("INTENT_EXTRA")
                // The extras and data come from the nested Intent, and both are passed as null
                // when that extra is missing.
                OAuthActivity.createIntent(getContext(), intent?.extras, intent?.data)
            }
            else -> null
        }

        return intent ?: super.getFeatureIntent(screen, data)
    }

    /**
     * The same handler type is returned whatever feature is passed.
     */
    override fun getFeatureReceiver(lyfPay: LyfPayFeature): BroadcastReceiver = PendingSharePackageHandler()

    /**
     * The order of the when branches matters: the app-installed cases are tested first, so for
     * host "moneypot" an installed app opens the web pot URL, while a missing app falls through to
     * the third branch and the appnotinstalled page.
     */
    private fun buildMoneypotIntent(context: Context, uri: Uri): Intent {
        val isAppInstalled = UpdateChecker.isAppInstalled()

        return when {
            uri.host == "moneypot_tuto" && isAppInstalled -> {
                WebActivity.createIntent(
                    context,
                    null,
                    url = ApiHostProvider.getRootUrl() + "lyfpay/moneypot/appinstalled.html",
                    showToolbar = true,
                    showCloseButton = true
                )
            }
            uri.host == "moneypot" && isAppInstalled -> {
                val sharedIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lyf.eu/pot/"))
                sharedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                sharedIntent
            }
            uri.host == "moneypot_tuto" || uri.host == "moneypot" -> {
                WebActivity.createIntent(
                    context,
                    null,
                    url = ApiHostProvider.getRootUrl() + "lyfpay/moneypot/appnotinstalled.html",
                    showToolbar = true,
                    showCloseButton = true
                )
            }
            else -> {
                // Any other host opens the p2p deep link when the app is installed; otherwise the
                // enrollment flag (default false) picks the market page or CardActionActivity.
                if (isAppInstalled) IntentHelper.buildViewIntent(context, "eu.lyf.app://p2p")
                else {
                    if (SecurePreferences.get("LYF_PAY_ALREADY_ENROLLED", TypeToken.get(Boolean::class.java), false) == true) {
                        IntentHelper.buildMarketIntent(context, "com.fivory.prod")
                    } else {
                        Intent(context, CardActionActivity::class.java)
                    }
                }
            }
        }
    }

    /**
     * Two independent checks can each mark paylib as enrolled, and neither ever sets it back to
     * false.
     */
    private fun trackEnrollmentLink(link: Link?) {
        val deepLink = link?.url
        // The scheme is matched case-insensitively, but the original URL is kept
        val redirectUrl = deepLink
            ?.takeIf { it.lowercase(Locale.ENGLISH).startsWith(Link.LinkScheme.BROWSER.scheme) }
            ?.substring(Link.LinkScheme.BROWSER.scheme.length)

        if (redirectUrl != null) {
            val parsedUri = Uri.parse(redirectUrl)
            // Enrollment needs all three conditions: the tutorial URI prefix, an exact path match,
            // and no "error" query parameter.
            if (redirectUrl.startsWith(ResourceProvider.getString(R.string.tutorial_fragment_uri_builder))) {
                if (parsedUri.path == ResourceProvider.getString(R.string.lyf_pay_router_if)) {
                    // Any "error" parameter blocks enrollment, even one with an empty value,
                    // because only the parameter's name is checked.
                    if (!parsedUri.queryParameterNames.contains("error")) {
                        PaylibStartupItems().setPaylibEnrolled(true)
                    }
                }
            }
        }

        // The second argument true makes this prefix match ignore case.
        val intentUrl = link?.url?.takeIf {
            it.startsWith(
                LinkScheme.INTENT.scheme + ResourceProvider.getString(R.string.lyf_pay_router_intent) + "/" + ResourceProvider.getString(R.string.tutorial_fragment_set_class_name_activity),
                true
            )
        }
        if (intentUrl != null) {
            if (!Uri.parse(intentUrl).queryParameterNames.contains("error")) {
                PaylibStartupItems().setPaylibEnrolled(true)
            }
        }
    }

    /**
     * The old-enrollment scheme prefix is stripped, the status is stored, and then the target is
     * chosen by whether the package has a launch intent.
     */
    private fun buildEnrollmentIntent(deepLink: Link?): Intent {
        val deepLinkUrl = deepLink?.url?.substring(LinkScheme.LYF_PAY_OLD_ENROLMENT.scheme.length)
        val parameters = Uri.parse(deepLinkUrl)
        val enrollStatus = parameters.getQueryParameter(ResourceProvider.getString(R.string.lyf_pay_router_enroll_status))
        val isEnrolled = enrollStatus != null && ResourceProvider.getString(R.string.lyf_pay_router_is_enrolled) != enrollStatus
        SecurePreferences.put("LYF_PAY_ALREADY_ENROLLED", isEnrolled)
        val destination: String
        val redirectIntent: Intent
        val packageManager = ResourceProvider.getApplication().packageManager
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        val intent = packageManager.getLaunchIntentForPackage(ResourceProvider.getString(R.string.lyf_pay_router_intent))
        if (intent != null) {
            destination = ResourceProvider.getString(R.string.lyf_pay_router_destination)
            redirectIntent = IntentHelper.buildViewIntent(ResourceProvider.getApplication(), deepLinkUrl)
        } else {
            // When the package is not installed, the stripped deep link is kept in TokenStore
            // before the market page is opened.
            TokenStore.getInstance().setValue(deepLinkUrl)
            destination = ResourceProvider.getString(R.string.lyf_pay_router_destination_2)
            redirectIntent = IntentHelper.buildMarketIntent(ResourceProvider.getApplication(), ResourceProvider.getString(R.string.lyf_pay_router_intent))
        }
        // Tracking runs after the branch, so the label carries the destination that was actually
        // chosen.
        trackEnroll(enrollStatus, destination)
        return redirectIntent
    }

    private fun trackEnroll(enrollStatus: String?, description: String) {
        val category = ResourceProvider.getString(R.string.lyf_pay_router_category)
        val action = ResourceProvider.getString(R.string.lyf_pay_router_action)
        val separator = ResourceProvider.getString(R.string.lyf_pay_router_separator)
        // For example, the label has the form "action | status | destination" when the separator
        // is "|"; a null status is concatenated as the text "null".
        val label = action + " " + separator + " " + enrollStatus + " " + separator + " " + description
        AnalyticsTracker.trackEvent(
            mainId = category,
            actionId = action,
            labelId = label
        )
    }

    /**
     * A missing or unknown "from" value makes valueOf throw, and that gives MENU; any non-empty
     * "hpan" forces SCIM, so "?hpan=abc" opens the card screen with SCIM whatever "from" says.
     */
    private fun buildTutorialIntent(context: Context, uri: Uri?): Intent? {
        if (uri == null) return null

        val launchSource: LaunchSource = try {
            val from: String? = uri.getQueryParameter("from")
            LaunchSource.valueOf(from ?: "")
        } catch (ex: Exception) {
            LaunchSource.MENU
        }
        val hpan = uri.getQueryParameter("hpan")

        return CardActionActivity.createIntent(
            packageContext = context,
            launchSource = if(TextUtils.isEmpty(hpan)) launchSource else LaunchSource.SCIM,
            cardHpan = hpan
        )
    }
}
