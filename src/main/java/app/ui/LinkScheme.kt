/*
 * Turns in-app link URLs into navigation. Each enum entry pairs a scheme prefix with an
 * availability flag, and that flag is computed once, when the enum class is initialized. The
 * companion object classifies URLs by prefix in two ways: findSchemeForUrl returns the first
 * matching entry in declaration order, and schemeForRequest walks a fixed chain that covers only
 * some entries. buildIntent maps a NATIVE link to an Intent, mostly by handing off to routers and
 * activity factories, and for one scheme it re-dispatches itself as another scheme. handleLink
 * calls buildIntent first and starts the result; only when no intent comes back does it try the
 * schemes that act by side effect: exit, contact sharing, logout and saving data. The remaining
 * helpers build form, mail and action intents and read query strings into parameter maps.
 */
package app.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.lang.reflect.Type
import java.util.Locale
import app.ui.MenuItem2 as NavigationItem
import app.ui.Transaction2 as PendingTransaction

/**
 * Entry order matters because lookup by URL returns the first entry whose scheme is a prefix of
 * the URL. isFeatureAvailable is evaluated once, when the enum constants are created, so later
 * changes to FeatureFlags are not reflected in it. Routing in buildIntent does not read this flag;
 * a few branches there check FeatureFlags again at call time instead. scheme is a var, so it can
 * be reassigned at runtime. Several entries share the same "unavailable" string, so
 * findSchemeForUrl can only ever return the first of them, LYFPAY_OAUTH, for it.
 */
enum class LinkScheme(var scheme: String, val isFeatureAvailable: Boolean = true) {
    HOME("home"),
    HOME_WEBVIEW("home://"),
    DYNAMIC_SCREEN("dynamic_screen://"),
    REFRESHPRC_HOME("refreshprc_home"),
    LYFPAY("lyfpay://", isFeatureAvailable = FeatureFlags.isDebugBuild()),
    LYFPAY_PAYLIB("paylib://", isFeatureAvailable = FeatureFlags.isDebugBuild()),
    LYFPAY_TUTORIAL("lyf_tutorial://", isFeatureAvailable = FeatureFlags.isDebugBuild()),
    LYFPAY_OAUTH("unavailable", isFeatureAvailable = FeatureFlags.isDebugBuild()),
    INTENT("intent://"),
    SECURE_INAPP("secure_inapp"),
    APP_WEBSITE("app_website://"),
    APPWEBSITE("appwebsite://"),
    CARDS("cards://"),
    FUNDING("funding://", isFeatureAvailable = FeatureFlags.isCreditEnabled()),
    LOCATOR("locator://", isFeatureAvailable = FeatureFlags.isLocatorEnabled()),
    PHONE_NUMBERS("phone_numbers://"),
    SUPPORT("support://"),
    RIB("rib://", isFeatureAvailable = FeatureFlags.isDocumentsEnabled()),
    DOCUMENTS("documents://", isFeatureAvailable = FeatureFlags.isDocumentsEnabled()),
    DOCUMENTS_AND_RIB("docs://", isFeatureAvailable = FeatureFlags.isDocumentsEnabled()),
    ACTIVITY("activity://"),
    MORE("more://"),
    BANK_TELLER("bankteller://", isFeatureAvailable = FeatureFlags.isBankTellerEnabled),
    NEW_MESSAGE("newmsgs://"),
    MESSAGING("msgs://"),
    BROWSER_IN_APP("browser_in_app://"),
    EXTERNAL_BROWSER("external_browser://"),
    WEBCALLBACK("webcallback://"),
    SPID("spid://"),
    ETALIS("etalis://"),
    CHAT("chat://"),
    PROFILE("profile://"),
    INFOS_SECURITY("infos_securite://"),
    ACCOUNT("account://"),
    SECURITY_MENU("security_menu://"),
    SECURITY_ENROLMENT("security_enrolment://"),
    SECURITY_TRANSACTION_TO_CONFIRM("security_transaction_to_confirm://"),
    REVOLVING_CREDIT("revolving://"),
    LOAN_DETAILS("loan_details://"),
    CREDIT_DETAILS("credit_details://", isFeatureAvailable = FeatureFlags.isCreditEnabled()),
    CREDIT_LOGIN_ERROR("credit_login_error://", isFeatureAvailable = FeatureFlags.isCreditEnabled()),
    LATE_PAYMENT("late_payment://", isFeatureAvailable = FeatureFlags.isCreditEnabled()),
    CREDIT_REFRESH_BROWSER_IN_APP("credit_refresh_browser_in_app://", FeatureFlags.isCreditEnabled()),
    PFM_FILTERED_OPERATIONS("pfm_filtered_operations://"),
    BRANCH_DETAIL("unavailable", isFeatureAvailable = FeatureFlags.isLocatorEnabled()),
    PUSH_PREFERENCES("push_preferences://"),
    IRCC("ircc://", isFeatureAvailable = FeatureFlags.isIrccEnabled(true)),
    IRCC_HUMAN_CHAT_ONLY("ircc_human_chat_only://", isFeatureAvailable = FeatureFlags.isIrccHumanOnlyEnabled()),
    IRCC_CONSULT_TERMS("unavailable", isFeatureAvailable = FeatureFlags.isIrccEnabled(true)),
    IRCC_TEST_SHUNT_SVI("unavailable", isFeatureAvailable = FeatureFlags.isIrccEnabled(true)),
    /**
     * Like HOME, EXIT and the other suffix-less entries, these three match as bare prefixes. For
     * example, "touchid_success?x=1" resolves to FINGERPRINT_SUCCESS.
     */
    FINGERPRINT_SUCCESS("touchid_success"),
    SECURED_CONTACT_INFORMATION_UPDATE_SUCCESS("secured_contact_information_update_success"),
    MISSING_SECURED_CONTACT_INFORMATION("missing_secured_contact_information"),
    TEST_SHUNT_SVI("test_shunt_svi://"),
    PAYCONIQ("payconiq://"),
    OFFERS("offers://"),
    EXPRESS_TRANSFER("express_transfer://"),
    MANAGE_CONTACTS("manage_contacts://"),
    PRIVACY("privacy://"),
    OTHER_APPLICATION("other_application://"),
    REFRESH_PFM_CARBON("did_refresh_carbon://"),
    EXPENSES("expenses://"),
    PASSWORD_CHANGE("password_change://"),
    OTP_SUCCESS("otp_success://"),
    ITSME_AUTHENTICATION("itsmeauthentication://"),
    SECURITY_OPTIONS("security_options://"),
    PRIVACY_POLICIES("privacy_policies://"),
    PFM_SETTINGS("pfm_settings://"),
    OPERATIONS_DETAILS_SETTINGS("operation_details_settings://"),
    RATE_APP("rate_app://"),
    OPPOSITION("opposition://"),
    NEED_HELP("need_help://"),
    CUSTOMIZE_ACCOUNTS("customize_accounts://"),
    DEVICE_INFO("device_info://"),
    LOAD_DATA("load_data://"),
    SPID_APP("spid_app://"),
    OPEN_PDF("open_pdf://"),
    SIMPLE_TEXT_CONTAINER("simple_text_container://"),
    NOTIFICATIONS_SLIDER_CONTAINER("notifications_container://"),
    LYF_PAY_OLD_ENROLMENT("fivory://", isFeatureAvailable = FeatureFlags.isDebugBuild()),
    CONTACT("contact://"),
    /**
     * EXIT has no branch in buildIntent; it is handled only by handleLink's fallback chain, which
     * lowercases the URL before testing it.
     */
    EXIT("exit"),
    LOGOUT("logout://"),
    SAVE_DATA("save_data://");

    private fun matchesUrl(url: String) =
        if (scheme.equals("://", ignoreCase = false)) {
            url.lowercase(Locale.ENGLISH).contains(scheme.lowercase(Locale.ENGLISH))
        } else {
            url.lowercase(Locale.ENGLISH).startsWith(scheme.lowercase(Locale.ENGLISH))
        }

    companion object SchemeRouter {

        /**
         * A null URL yields null without scanning. Otherwise the enum is scanned in declaration
         * order and the first entry whose scheme prefixes the URL wins. Unlike buildIntent, this
         * works on any string, not only on NATIVE links.
         */
        fun findSchemeForUrl(url: String?): LinkScheme? =
            url?.let { u -> LinkScheme.values().find { it.matchesUrl(u) } }

        /**
         * Only checks whether some scheme prefix matches. An entry whose isFeatureAvailable is
         * false still counts as supported here.
         */
        fun isSupportedUrl(url: String?) = findSchemeForUrl(url) != null

        /**
         * Does nothing when the fragment has no context, for example when it is detached. The
         * order is fixed: an intent from buildIntent takes priority and returns early, and the
         * if/else chain below runs only when buildIntent returned null. That happens for
         * non-NATIVE links, for schemes buildIntent has no branch for, or when a branch itself
         * yields null. The checks below test the raw link.url case-sensitively, except EXIT.
         */
        fun handleLink(link: Link, fragment: Fragment) {
            fragment.context?.let { context ->

                buildIntent(context, link, null)?.let {
                    context.startActivity(it)
                    return
                }

                if (link.url?.startsWith(LYF_PAY_OLD_ENROLMENT.scheme) == true) {
                    val bundle = Bundle().apply {
                        putSerializableExtra("SPID_LINK_EXTRA", link)
                    }
                    LyfPayRouter().startFeature(LYF_PAY_OLD_ENROLMENT, bundle)
                    return
                }

                if (link.url?.lowercase(Locale.ENGLISH)?.startsWith(EXIT.scheme) == true) {
                    (fragment.activity as? AppCompatActivity)?.let {
                        // If the current activity is an instance of any class listed by
                        // SpidLoadingActivity.IntentFactory, the user is sent home; otherwise a
                        // plain exit is requested with an empty scheme URL.
                        if (SpidLoadingActivity.IntentFactory.getActivityClasses().any { c -> c.isInstance(it) })
                            RouteNavigator.exitToHome(it)
                        else
                            RouteNavigator.exit(
                                activity = it,
                                schemeURL = ""
                            )
                    }
                } else if (link.url?.startsWith(CONTACT.scheme) == true) {
                    // Reads title, subject, message and origin from the link's own query string;
                    // see shareContent.
                    fragment.shareContent(link)
                } else if (link.url?.startsWith(LOGOUT.scheme) == true) {
                    // Both flags are passed as true, so the disconnect is reported as coming from
                    // a session timeout and from the user at once.
                    SessionManager.disconnect(
                        fromSessionTimeout = true, fromUser = true
                    )
                } else if (link.url?.startsWith(SAVE_DATA.scheme) == true) {
                    // Reached only when buildIntent produced no intent for this link. For NATIVE
                    // links that means the "redirectUrl" parameter is absent, because the
                    // SAVE_DATA branch of buildIntent returns an intent when it is present. The
                    // link is processed in place instead of opening a screen.
                    NfcPaymentLinkHandler().processFeature(
                        FeatureTask.NFC_PAYMENT_SAVE_DATA_WITHOUT_REDIRECTION,
                        Bundle().apply { putSerializableExtra("SPID_LINK_EXTRA", link) }
                    )

                    link.parameters?.get("redirectUrl")
                } else {
                    // Every unmatched link, including a NATIVE link whose buildIntent branch
                    // returned null, ends here as a logged error with no navigation.
                    Logger.logError("Failed to start native link " + link.toString())
                }
            }
        }

        fun intentForScheme(context: Context, scheme: LinkScheme): Intent? {
            return buildIntent(
                context,
                Link(scheme.scheme, Link.LinkType.NATIVE),
                null
            )
        }

        fun normalizedNativeUrl(link: Link?): String? =
            if (link?.type == Link.LinkType.NATIVE) link.url?.lowercase(Locale.getDefault()) else null

        /**
         * Classifies a NATIVE link into a smaller set of entries than findSchemeForUrl covers;
         * schemes missing from this chain, such as EXPENSES or NEED_HELP, give null. The first
         * matching condition wins.
         */
        fun schemeForRequest(link: Link?): LinkScheme? {
            val url = normalizedNativeUrl(link) ?: return null
            return when {
                // Both home variants map to HOME.
                url.startsWith(HOME.scheme) || url.startsWith(HOME_WEBVIEW.scheme) -> HOME
                url.startsWith(DYNAMIC_SCREEN.scheme) -> DYNAMIC_SCREEN
                // REFRESHPRC_HOME is reported as HOME here, even though buildIntent sends it to
                // ScreenRouter as its own feature.
                url.startsWith(REFRESHPRC_HOME.scheme) -> HOME
                url.startsWith(ACCOUNT.scheme) -> ACCOUNT
                url.startsWith(ACTIVITY.scheme) -> ACTIVITY
                url.startsWith(LOCATOR.scheme) -> LOCATOR
                url.startsWith(DOCUMENTS.scheme) -> DOCUMENTS
                url.startsWith(RIB.scheme) -> RIB
                url.startsWith(DOCUMENTS_AND_RIB.scheme) -> DOCUMENTS_AND_RIB
                url.startsWith(PHONE_NUMBERS.scheme) -> PHONE_NUMBERS
                url.startsWith(SUPPORT.scheme) -> SUPPORT
                url.startsWith(BANK_TELLER.scheme) -> BANK_TELLER
                url.startsWith(MORE.scheme) -> MORE
                url.startsWith(FUNDING.scheme) -> FUNDING
                url.startsWith(CARDS.scheme) -> CARDS
                url.startsWith(NEW_MESSAGE.scheme) -> NEW_MESSAGE
                url.startsWith(MESSAGING.scheme) -> MESSAGING
                url.startsWith(WEBCALLBACK.scheme) -> WEBCALLBACK
                url.startsWith(BROWSER_IN_APP.scheme) -> BROWSER_IN_APP
                url.startsWith(EXTERNAL_BROWSER.scheme) -> EXTERNAL_BROWSER
                url.startsWith(SPID.scheme) -> SPID
                url.startsWith(ETALIS.scheme) -> ETALIS
                url.startsWith(CHAT.scheme) -> CHAT
                url.startsWith(LYFPAY.scheme) -> LYFPAY
                url.startsWith(LYFPAY_PAYLIB.scheme) && FeatureFlags.isPaylibEnabled() -> LYFPAY_PAYLIB
                url.startsWith(LYFPAY_TUTORIAL.scheme) -> LYFPAY_TUTORIAL
                url.startsWith(INTENT.scheme) -> INTENT
                url.startsWith(PROFILE.scheme) -> PROFILE
                url.startsWith(APP_WEBSITE.scheme) -> APP_WEBSITE
                url.startsWith(APPWEBSITE.scheme) -> APPWEBSITE
                url.startsWith(INFOS_SECURITY.scheme) -> INFOS_SECURITY
                url.startsWith(SECURE_INAPP.scheme) -> SECURE_INAPP
                url.startsWith(SECURITY_MENU.scheme) -> SECURITY_MENU
                url.startsWith(SECURITY_ENROLMENT.scheme) -> SECURITY_ENROLMENT
                url.startsWith(SECURITY_TRANSACTION_TO_CONFIRM.scheme) -> SECURITY_TRANSACTION_TO_CONFIRM
                url.startsWith(LATE_PAYMENT.scheme) -> LATE_PAYMENT
                url.startsWith(PFM_FILTERED_OPERATIONS.scheme) -> PFM_FILTERED_OPERATIONS
                url.startsWith(REVOLVING_CREDIT.scheme) -> REVOLVING_CREDIT
                url.startsWith(LOAN_DETAILS.scheme) -> LOAN_DETAILS
                url.startsWith(PAYCONIQ.scheme) -> PAYCONIQ
                url.startsWith(OFFERS.scheme) -> OFFERS
                url.startsWith(MANAGE_CONTACTS.scheme) -> MANAGE_CONTACTS
                url.startsWith(PRIVACY.scheme) -> PRIVACY
                url.startsWith(EXPRESS_TRANSFER.scheme) -> EXPRESS_TRANSFER
                url.startsWith(ITSME_AUTHENTICATION.scheme) -> ITSME_AUTHENTICATION
                url.startsWith(PASSWORD_CHANGE.scheme) -> PASSWORD_CHANGE
                url.startsWith(CUSTOMIZE_ACCOUNTS.scheme) -> CUSTOMIZE_ACCOUNTS
                url.startsWith(DEVICE_INFO.scheme) -> DEVICE_INFO
                url.startsWith(SAVE_DATA.scheme) -> SAVE_DATA
                url.startsWith(LOAD_DATA.scheme) -> LOAD_DATA
                url.startsWith(SPID_APP.scheme) -> SPID_APP
                url.startsWith(OPEN_PDF.scheme) -> OPEN_PDF
                else -> null
            }
        }

        fun buildIntent(context: Context, link: Link, activeTab: NavigationItem? = null): Intent? {
            val url = normalizedNativeUrl(link) ?: return null
            val uri = Uri.parse(url)

            return when {
                // Special Considerations
                url.startsWith(CUSTOMIZE_ACCOUNTS.scheme) -> {
                    // Ignores the link's own parameters and opens a RELATIVE link whose path is
                    // the decoded string resource.
                    LoadingActivity.createIntentWithLinks(
                        context,
                        Link(
                            EncodedStringLoader.getDecodedString(
                                R.string.security_code
                            ),
                            Link.LinkType.RELATIVE
                        )
                    )
                }

                url.startsWith(HOME.scheme) || url.startsWith(HOME_WEBVIEW.scheme) -> HomeActivity.createIntent(
                    context
                )

                // customTitle is passed through resolveWelcomeText, so the welcome event name
                // becomes a personalised greeting. Any other string is shown as given, and a
                // non-String value becomes null.
                url.startsWith(DYNAMIC_SCREEN.scheme) ->
                    MenuActivity.createIntent(
                        context,
                        resolveWelcomeText(link.parameters?.get("customTitle") as? String),
                        activeTab
                    )

                // Opens the help screen without reading any part of the link.
                url.startsWith(NEED_HELP.scheme) -> WebLoadingLauncher.createIntent(context)

                // These three schemes pass only the entry itself to ScreenRouter, with no link
                // data.
                url.startsWith(REFRESHPRC_HOME.scheme) -> ScreenRouter().getFeatureIntent(REFRESHPRC_HOME)

                url.startsWith(ACCOUNT.scheme) -> ScreenRouter().getFeatureIntent(ACCOUNT)

                url.startsWith(EXPENSES.scheme) -> ScreenRouter().getFeatureIntent(EXPENSES)

                // Same activity as HOME, but created with the extra false argument.
                url.startsWith(ACTIVITY.scheme) -> HomeActivity.createIntent(
                    context,
                    false
                )

                url.startsWith(LOCATOR.scheme) -> LocatorRouter().getFeatureIntent(LOCATOR)

                // Only String values are forwarded for directoryRef and directoryType; anything
                // else becomes null through the safe cast.
                url.startsWith(DOCUMENTS.scheme) -> DocumentsRouter()
                    .getFeatureIntent(
                        DOCUMENTS,
                        Bundle().apply {
                            putStringExtra(
                                "directoryRef",
                                link.parameters?.get("directoryRef") as? String
                            )
                            putStringExtra(
                                "directoryType",
                                link.parameters?.get("directoryType") as? String
                            )
                        })

                // RIB and DOCUMENTS_AND_RIB open the same router, with RIB as the feature and with
                // no feature argument respectively.
                url.startsWith(RIB.scheme) -> DocumentsRouter().getFeatureIntent(RIB)

                url.startsWith(DOCUMENTS_AND_RIB.scheme) -> DocumentsRouter().getFeatureIntent()

                // The web flag is read at call time. When it is on, the URL comes from
                // FeatureFlags. When it is off, a RELATIVE link is built from one of two
                // resources, chosen by whether the session uses legacy navigation.
                url.startsWith(PHONE_NUMBERS.scheme) -> {
                    if (FeatureFlags.isPhoneNumbersWebEnabled()) {
                        WebActivityWrapper.WebIntentFactory.createIntent(
                            context,
                            FeatureFlags.phoneNumbersUrl()
                        )
                    } else {
                        LoadingActivity.createIntentWithLinks(
                            context,
                            Link(
                                EncodedStringLoader.getDecodedString(
                                    if (SessionManager.isLegacyNavigation()) {
                                        R.string.phone_numbers_url_non_refactor
                                    } else {
                                        R.string.phone_numbers_url
                                    }
                                ),
                                Link.LinkType.RELATIVE
                            )
                        )
                    }
                }

                // Both paths use the same decoded resource; the flag only decides whether it opens
                // in the web wrapper or is loaded as a RELATIVE link.
                url.startsWith(OPPOSITION.scheme) -> {
                    if (FeatureFlags.isOppositionWebEnabled())
                        WebActivityWrapper.WebIntentFactory.createIntent(
                            context,
                            EncodedStringLoader.getDecodedString(R.string.opposition_url)
                        )
                    else LoadingActivity.createIntentWithLinks(
                        context,
                        Link(
                            EncodedStringLoader.getDecodedString(R.string.opposition_url),
                            Link.LinkType.RELATIVE
                        )
                    )
                }

                url.startsWith(SUPPORT.scheme) -> {
                    LoadingActivity.createIntentWithLinks(
                        context,
                        Link(
                            EncodedStringLoader.getDecodedString(R.string.need_help_url),
                            Link.LinkType.RELATIVE
                        )
                    )
                }

                // Bank teller, funding and offers each delegate to a router that builds the
                // feature intent.
                url.startsWith(BANK_TELLER.scheme) ->
                    UnreadCountProvider().getFeatureIntent(BANK_TELLER)

                // Opens NavigationBarActivity directly, with no extras.
                url.startsWith(MORE.scheme) -> Intent(context, NavigationBarActivity::class.java)

                url.startsWith(FUNDING.scheme) ->
                    CreditRepository().getFeatureIntent(FUNDING)

                // The action is non-null, so this returns an intent only when BadBottomNavigation
                // knows "CREDIT_CARDS". Otherwise buildIntent returns null, and handleLink ends in
                // its error log.
                url.startsWith(CARDS.scheme) ->
                    buildTitledIntent(
                        context,
                        R.string.more_cards,
                        "CREDIT_CARDS",
                        baseParameters()
                    )

                // Subject and message come from the lowercased uri, so their letter case is lost.
                url.startsWith(NEW_MESSAGE.scheme) -> {
                    mailIntent(
                        uri.getQueryParameter("subject"),
                        uri.getQueryParameter("message")
                    )
                }

                url.startsWith(MESSAGING.scheme) -> messagingIntent()

                // message and origin are read from the lowercased uri as well.
                url.startsWith(WEBCALLBACK.scheme) -> CallbackScreen.Launcher.createIntent(
                    context,
                    uri.getQueryParameter("message"),
                    uri.getQueryParameter("origin")
                )

                // The URL is resolved first. With the prefix flag on and a "url" parameter
                // present, the API base URL is prepended to that parameter; otherwise asBrowserUrl
                // derives the URL from the link. The result is then opened through the credit
                // router when the credit-refresh flag is on, or through InAppBrowserActivity when
                // it is off.
                url.startsWith(BROWSER_IN_APP.scheme) -> {
                    var browserUrl = if (FeatureFlags.isBrowserUrlPrefixEnabled()) {
                        if (link.parameters?.get("url") != null)
                            ApiHostProvider.getBaseUrl() + (link.parameters?.get("url") as? String)
                        else link.asBrowserUrl(BROWSER_IN_APP.scheme)
                    } else link.asBrowserUrl(BROWSER_IN_APP.scheme)
                    // Turns a null result into an empty string, so both consumers below always
                    // receive a non-null URL.
                    browserUrl = browserUrl ?: ""

                    if (FeatureFlags.isCreditRefreshBrowserEnabled())
                        CreditRepository()
                            .getFeatureIntent(
                                CREDIT_REFRESH_BROWSER_IN_APP,
                                Bundle().apply {
                                    putStringExtra("URL_EXTRA", browserUrl)
                                    // The tab title is forwarded only when activeTab is given;
                                    // otherwise this extra is null.
                                    putStringExtra("TITLE_EXTRA", activeTab?.title)
                                })
                    else InAppBrowserActivity.createUrlIntent(
                        context = context,
                        titleRes = activeTab?.title,
                        url = browserUrl,
                        isInBrowser = true,
                        isDomStorageEnabled = link.parameters?.get("isDomStorageEnabled") as? Boolean
                            ?: false,
                        hasToolbar = true
                    )
                }

                // A String "url" parameter takes precedence over the address derived from the
                // link. Either way the result is a WebActivity intent with a null first argument.
                url.startsWith(EXTERNAL_BROWSER.scheme) -> WebActivity.createIntent(
                    context, null,
                    link.parameters?.get("url") as? String
                        ?: link.asBrowserUrl(EXTERNAL_BROWSER.scheme)
                )

                url.startsWith(SPID.scheme) -> {
                    LoadingActivity.createIntentWithLinks(
                        context,
                        Link(
                            link.url?.substring(SPID.scheme.length),
                            Link.LinkType.ABSOLUTE,
                            parameters = if (link.url?.contains(
                                    EncodedStringLoader.getDecodedString(
                                        R.string.more_cards
                                    )
                                ) == true
                            )
                                baseParameters()
                            else null
                        )
                    )
                }

                // The full link is serialized so the target screen can read its parameters.
                url.startsWith(ETALIS.scheme) ->
                    ScreenRouter().getFeatureIntent(
                        ETALIS,
                        Bundle().apply { putSerializableExtra("SPID_LINK_EXTRA", link) }
                    )

                url.startsWith(CHAT.scheme) ->
                    ChatRouter()
                        .getFeatureIntent()

                url.startsWith(LYFPAY.scheme) && FeatureFlags.isDebugBuild() ->
                    LyfPayRouter()
                        .getFeatureIntent(
                            LYFPAY,
                            Bundle().apply { putSerializableExtra("SPID_LINK_EXTRA", link) }
                        )

                url.startsWith(LYFPAY_PAYLIB.scheme) && FeatureFlags.isPaylibEnabled() ->
                    LyfPayRouter().getFeatureIntent(LYFPAY_PAYLIB)

                // Passes the lowercased uri, not the original one, as a parcelable extra.
                url.startsWith(LYFPAY_TUTORIAL.scheme) && FeatureFlags.isDebugBuild() ->
                    LyfPayRouter().getFeatureIntent(
                        LYFPAY_TUTORIAL,
                        Bundle().apply { putParcelableExtra("URI_EXTRA", uri) }
                    )

                // Reparses the original link.url because the package and class names taken from it
                // are case-sensitive, and the lowercased uri would break them.
                url.startsWith(INTENT.scheme) ->
                    intentFromIntentUri(context, uri = Uri.parse(link.url))

                url.startsWith(PROFILE.scheme) ->
                    Intent(context, SecureActivity::class.java)

                url.startsWith(APPWEBSITE.scheme) -> {
                    val params = hashMapOf<String, Any>()
                    // Reads the original-case URL so that parameter values keep their case.
                    Uri.parse(link.url)?.let { uri ->
                        uri.queryParameterNames.forEach {
                            val key = when(it) {
                                "redirectUrl" -> "linkUrl"
                                else -> it
                            }
                            // The value of redirectParams is itself parsed as a URI, and its query
                            // pairs become a nested map, for example "?a=1&b=2" becomes {a: "1",
                            // b: "2"}. For a repeated name, getQueryParameter keeps only the first
                            // value.
                            if (key == "redirectParams") {
                                val redirectUri = Uri.parse(uri.getQueryParameter(it))
                                params[key] =
                                    redirectUri.queryParameterNames.zip(redirectUri.queryParameterNames.map { redirectUri.getQueryParameter(it) }).toMap()
                            } else params[key] = uri.getQueryParameter(it) as Any
                        }
                    }
                    buildIntent(
                        context,
                        Link(APP_WEBSITE.scheme, Link.LinkType.NATIVE, parameters = params),
                        activeTab
                    )
                }

                // Builds the redirect parameters. If redirectParams is already a Map, it is copied
                // with keys and values turned into strings; otherwise its text is parsed as JSON,
                // where Gson turns untyped numbers into Double. The other link parameters are then
                // added as strings, except the three exact keys redirectParams, redirectUrl and
                // linkID. With the earlier example, params ends as {linkUrl: "/page"}.
                url.startsWith(APP_WEBSITE.scheme) -> {

                    val params = link.parameters
                        ?.get("redirectParams")
                        ?.let {
                            if (it is Map<*, *>) {
                                HashMap<String, Any>().apply {
                                    it.forEach { k, v ->
                                        put(k.toString(), v.toString())
                                    }
                                } as HashMap<String, Any>
                            } else {
                                GsonProvider.getGson().fromJson<HashMap<String, Any>?>(
                                    it.toString(),
                                    HashMap::class.java as Type
                                )
                            }
                        }?.apply {
                            link.parameters?.forEach {
                                if (it.key != "redirectParams" && it.key != "redirectUrl" && it.key != "linkID"
                                ) {
                                    put(it.key, it.value.toString())
                                }
                            }
                        } ?: HashMap<String, Any>().apply {
                            link.parameters?.forEach {
                                if (it.key != "redirectParams" && it.key != "redirectUrl" && it.key != "linkID"
                                ) {
                                    put(it.key, it.value.toString())
                                }
                            }
                        }
                    // Looks up the link ID key ignoring case and takes the first matching key in
                    // map iteration order. Note that the exclusion above compared keys exactly.
                    val linkIdKey = link.parameters?.keys?.firstOrNull {
                        it.equals("linkID", ignoreCase = true)
                    }
                    linkIdKey?.let {
                        // A non-null link ID opens the B2B redirect and returns from buildIntent
                        // at once. A null value falls through to the linkUrl lookup.
                        val intent = link.parameters?.get(linkIdKey)?.toString()?.let { linkId ->
                            WebActivityWrapper.WebIntentFactory.createB2bRedirectIntent(
                                context = context,
                                selectedB2bUrl = linkId,
                                redirectParameters = params,
                                showToolBar = true,
                                isHelpActivated = true
                            )
                        }
                        if (intent != null) {
                            return intent
                        }
                    }

                    // Used only when there is no usable link ID. With neither a link ID nor a
                    // linkUrl key, the branch yields null.
                    val linkUrlKey = link.parameters?.keys?.firstOrNull {
                        it.equals("linkUrl", ignoreCase = true)
                    }
                    return linkUrlKey?.let {
                        link.parameters?.get(it)?.let {
                            WebActivityWrapper.WebIntentFactory.createRedirectIntent(
                                context = context,
                                url = it.toString(),
                                redirectParameters = params,
                                showToolBar = true,
                                isHelpActivated = true,
                            )
                        }
                    }
                }

                // The address comes from a decoded resource; nothing from the link is used.
                url.startsWith(INFOS_SECURITY.scheme) ->
                    InAppBrowserActivity.createUrlIntent(
                        context = context,
                        titleRes = activeTab?.title,
                        url = EncodedStringLoader.getDecodedString(
                            R.string.infos_security_url
                        )
                    )

                // Copies the parameter map produced by parseQueryParameters into a HashMap that
                // allows null values.
                url.startsWith(SECURE_INAPP.scheme) ->
                    RequestActivity.createIntent(
                        context,
                        HashMap<String, Any?>(link.parseQueryParameters())
                    )

                url.startsWith(SECURITY_MENU.scheme) ->
                    SingleFragmentActivity7.createIntent(context, SecurityFragmentType.SECURITY)

                url.startsWith(SECURITY_ENROLMENT.scheme) -> Intent(
                    context,
                    MobileConfirmationActivity::class.java
                )

                // While confirmation is disabled, the result is null. Otherwise the pending
                // transaction is taken from the parameters, or null if the value is missing or of
                // another type, together with the current unique ID.
                url.startsWith(SECURITY_TRANSACTION_TO_CONFIRM.scheme) -> {
                    if (!FeatureFlags.isTransactionConfirmationDisabled()) TransactionActivity.Launcher.createIntent(
                        context,
                        link.parameters?.get("EXTRA_TRANSACTION") as? PendingTransaction,
                        AuthToken.getCurrentUniqueId()
                    ) else null
                }

                url.startsWith(LATE_PAYMENT.scheme) -> {
                    if (FeatureFlags.isNewLatePaymentEnabled()) {
                        CreditRepository().getFeatureIntent(LATE_PAYMENT)
                    } else {
                        CreditRepository().getFeatureIntent(LATE_PAYMENT)
                    }
                }
                // These three screens each receive the serialized link under "SPID_LINK_EXTRA".
                url.startsWith(PFM_FILTERED_OPERATIONS.scheme) ->
                    ScreenRouter()
                        .getFeatureIntent(
                            PFM_FILTERED_OPERATIONS,
                            Bundle().apply { putSerializableExtra("SPID_LINK_EXTRA", link) }
                        )

                url.startsWith(REVOLVING_CREDIT.scheme) ->
                    ScreenRouter().getFeatureIntent(
                        REVOLVING_CREDIT,
                        Bundle().apply {
                            putSerializableExtra("SPID_LINK_EXTRA", link)
                        })

                url.startsWith(LOAN_DETAILS.scheme) ->
                    ScreenRouter().getFeatureIntent(
                        LOAN_DETAILS,
                        Bundle().apply { putSerializableExtra("SPID_LINK_EXTRA", link) }
                    )

                url.startsWith(IRCC.scheme) ->
                    IrccRouter()
                        .getFeatureIntent(IRCC)

                url.startsWith(IRCC_HUMAN_CHAT_ONLY.scheme) ->
                    IrccRouter()
                        .getFeatureIntent(IRCC_HUMAN_CHAT_ONLY)

                url.startsWith(PUSH_PREFERENCES.scheme) ->
                    SingleFragmentActivity7.createIntent(
                        context,
                        SecurityFragmentType.NOTIFICATION
                    )

                // Matches the bare prefix "touchid_success".
                url.startsWith(FINGERPRINT_SUCCESS.scheme) ->
                    WelcomeScreen.createIntent(context)

                url.startsWith(SECURED_CONTACT_INFORMATION_UPDATE_SUCCESS.scheme) ->
                    Intent(context, MobileConfirmationActivity::class.java)

                // Opens the contract-information screen for the secured-contact case.
                url.startsWith(MISSING_SECURED_CONTACT_INFORMATION.scheme) ->
                    ScreenActivity.newIntent(
                        context = context,
                        screen = ContractInfoType.SECURED_CONTACT_INFORMATION
                    )

                url.startsWith(TEST_SHUNT_SVI.scheme) ->
                    IrccRouter()
                        .getFeatureIntent(
                            IRCC_TEST_SHUNT_SVI,
                            Bundle().apply {
                                putStringExtra(
                                    "EXTRA_PHONE_NUMBER",
                                    link.url?.substring(
                                        TEST_SHUNT_SVI.scheme.length
                                    )
                                )
                            })

                // getPackageInfo throws NameNotFoundException when the fixed external package is
                // not installed, and the catch then returns a store-page view intent. When the
                // package is installed, the result is its launch intent, which PackageManager
                // returns as null if the package has no launchable activity.
                url.startsWith(PAYCONIQ.scheme) -> {
                    try {
                        context.packageManager.getPackageInfo(
                            "mobi.inthepocket.bcmc.bancontact",
                            PackageManager.GET_ACTIVITIES
                        )
                        context.packageManager.getLaunchIntentForPackage("mobi.inthepocket.bcmc.bancontact")
                    } catch (e: PackageManager.NameNotFoundException) {
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=mobi.inthepocket.bcmc.bancontact")
                        )
                    }
                }

                url.startsWith(OFFERS.scheme) ->
                    CreditRepository().getFeatureIntent()

                url.startsWith(MANAGE_CONTACTS.scheme) ->
                    ContactsRouter()
                        .getFeatureIntent(
                            MANAGE_CONTACTS, Bundle().apply { putSerializableExtra("SPID_LINK_EXTRA", link) }
                        )

                // The validate-button extra is set only when the calling context is itself a
                // SettingsContainerActivity; from any other context, extras is null.
                url.startsWith(PRIVACY.scheme) -> {
                    val settingsBundle =
                        if (context is Activity && context is SettingsContainerActivity) Bundle().apply {
                            putBooleanExtra(
                                "EXTRA_SETTINGS_HAS_BTN_VALIDATE", true
                            )
                        } else null
                    SingleFragmentActivity.createFragmentIntent(
                        context,
                        SettingsContainerActivity::class.java,
                        GeneralSettingsFragment::class.java,
                        extras = settingsBundle
                    )
                }

                // The flags are checked in order. The web flag wins over the store flag, and both
                // use the same decoded resource. When neither is set, a platform-dependent
                // resource is loaded through LoadingActivity, chosen by comparing the token
                // platform's name.
                url.startsWith(OTHER_APPLICATION.scheme) -> {
                    when {
                        FeatureFlags.isOtherAppsWebEnabled() -> WebActivityWrapper.WebIntentFactory.createIntent(
                            context = context,
                            url = EncodedStringLoader.getDecodedString(R.string.play_store_restored)
                        )

                        FeatureFlags.isOtherAppsStoreEnabled() ->
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "http://play.google.com/store/apps/details?id=${
                                        EncodedStringLoader.getDecodedString(
                                            R.string.play_store_restored
                                        )
                                    }"
                                )
                            )

                        else -> LoadingActivity.createIntent(
                            context,
                            path = EncodedStringLoader.getDecodedString(
                                if (FirebaseTokenSource.getPlatform().name == "HUAWEI") R.string.reddot_other_apps_url_huawei
                                else R.string.reddot_other_apps_url
                            )
                        )
                    }
                }

                // The preference write and the refresh task run as soon as buildIntent is called,
                // even if the returned intent is never started.
                url.startsWith(REFRESH_PFM_CARBON.scheme) -> {
                    SecurePreferences.put(
                        "PFM_CARBON_VIEW_IS_SELECTED",
                        true
                    )
                    ScreenRouter().processFeature(FeatureTask.ACCOUNT_REFRESH_PRC_AND_SETTINGS)
                    val url = link.url?.substring(REFRESH_PFM_CARBON.scheme.length)
                        ?: url.substring(REFRESH_PFM_CARBON.scheme.length)
                    LoadingActivity.createIntent(
                        context,
                        url
                    )
                }

                url.startsWith(EXPRESS_TRANSFER.scheme) ->
                    ScreenRouter().getFeatureIntent(EXPRESS_TRANSFER)

                // The market-rating flag chooses between two IntentHelper builders for this app's
                // own package name.
                url.startsWith(RATE_APP.scheme) ->
                    if (FeatureFlags.isMarketRatingEnabled())
                        IntentHelper.buildMarketIntent(context, context.packageName)
                    else IntentHelper.buildAppMarketIntent(
                        context,
                        context.packageName
                    )

                url.startsWith(PASSWORD_CHANGE.scheme) ->
                    LoginGateActivity.createSettingsIntent()

                url.startsWith(OTP_SUCCESS.scheme) ->
                    HomeActivity.createIntent(context)

                // Assigning flags replaces any flags the router set, so the OAuth screen starts in
                // a new task that clears the existing one.
                url.startsWith(ITSME_AUTHENTICATION.scheme) ->
                    OAuthLinkRouter()
                        .getFeatureIntent()
                        .apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }

                url.startsWith(SECURITY_OPTIONS.scheme) ->
                    SingleFragmentActivity.createFragmentIntent(
                        context = context,
                        clazz = SettingsContainerActivity::class.java,
                        fragmentClass = SecurityFragment::class.java
                    )

                url.startsWith(PRIVACY_POLICIES.scheme) ->
                    AnalyticsTracker.createHelpIntent(EncodedStringLoader.getInstance())

                url.startsWith(PFM_SETTINGS.scheme) ->
                    ScreenRouter().getFeatureIntent(PFM_SETTINGS)

                url.startsWith(OPERATIONS_DETAILS_SETTINGS.scheme) ->
                    SingleFragmentActivity.createFragmentIntent(
                        context = context,
                        clazz = SettingsContainerActivity::class.java,
                        fragmentClass = ConfirmationFragment::class.java
                    )

                url.startsWith(DEVICE_INFO.scheme) -> {
                    val urlTMP = link.parameters?.get("redirectUrl").toString()
                    val linkTMP = urlTMP.contains("://")
                    val redirectLink = Link(
                        urlTMP,
                        if (linkTMP) Link.LinkType.NATIVE
                        else Link.LinkType.RELATIVE
                    )
                    // Collects only String-valued parameters whose key starts with "appInstalled".
                    // These are passed to PaymentParams.buildParams, whose result replaces the
                    // redirect link's parameters.
                    val installedApps = HashMap<String, String>().apply {
                        link.parameters?.forEach { (key, value) ->
                            if (key.startsWith("appInstalled") && value is String) {
                                put(key, value)
                            }
                        }
                    }
                    redirectLink.parameters = PaymentParams.buildParams(installedApps)
                    PaymentParams.createIntent(redirectLink)
                }

                // Returns an intent only when a "redirectUrl" parameter is present. Without one,
                // the result is null, and handleLink then processes the save without opening a
                // screen.
                url.startsWith(SAVE_DATA.scheme) -> {
                    val url = link.parameters?.get("redirectUrl")
                    url?.let {
                        NfcPaymentLinkHandler().getFeatureIntent(
                            SAVE_DATA,
                            Bundle().apply { putSerializableExtra("SPID_LINK_EXTRA", link) }
                        )
                    }
                }

                url.startsWith(LOAD_DATA.scheme) ->
                    NfcPaymentLinkHandler().getFeatureIntent(
                        LOAD_DATA,
                        Bundle().apply { putSerializableExtra("SPID_LINK_EXTRA", link) }
                    )

                // REORDER_TO_FRONT brings an existing SpidMenuActivity forward instead of stacking
                // a new one, and the extra asks it to keep the session.
                url.startsWith(SPID_APP.scheme) ->
                    Intent(
                        context,
                        SpidMenuActivity::class.java
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        putExtra("EXTRA_KEEP_SESSION", true)
                    }

                // A String "url" parameter wins over the address derived from the link.
                url.startsWith(OPEN_PDF.scheme) ->
                    PdfViewerActivity.createIntent(
                        context,
                        link.parameters?.get("url") as? String
                            ?: link.asBrowserUrl(OPEN_PDF.scheme)
                    )

                else -> null
            }
        }

        /**
         * Builds a text molecule only for a NATIVE simple_text_container link that has parameters.
         * Non-String values for text, alignment or weight become null, and any other link gives
         * null.
         */
        fun parseSimpleTextContainer(link: Link): BaseMolecule? {
            val url = normalizedNativeUrl(link)
            if (url != null && url.startsWith(SIMPLE_TEXT_CONTAINER.scheme)) {
                link.parameters?.let { k ->
                    return TextMolecule(
                        cellText = k["textContent"] as? String,
                        alignment = k["textAlign"] as? String,
                        textStyle = k["fontWeight"] as? String
                    )
                }
            }
            return null
        }

        /**
         * Accepts only a Double position and truncates it, so 2.0 becomes 2. A position of any
         * other type, such as Int, gives the fragment a null position. A link without parameters
         * or with another scheme returns null.
         */
        fun parseNotificationsSlider(link: Link): Fragment? {
            val url = normalizedNativeUrl(link)
            if (url != null && url.startsWith(NOTIFICATIONS_SLIDER_CONTAINER.scheme)) {
                link.parameters?.let { k ->
                    return HomeWidgetFragment(k["position"].let { (it as? Double)?.toInt() })
                }
            }
            return null
        }

        /**
         * Passes subject, message and conversation ID to the mail router as three string extras
         * under fixed keys.
         */
        fun mailIntent(subject: String? = null, message: String? = null, idConv: String? = null): Intent {
            return MailNavigationRouter().getFeatureIntent(
                NEW_MESSAGE,
                Bundle().apply {
                    putStringExtra("MAIL_SUBJECT_EXTRA", subject)
                    putStringExtra("MAIL_MESSAGE_EXTRA", message)
                    putStringExtra("MAIL_ID_CONVERSATION_EXTRA", idConv)
                })
        }

        private fun messagingIntent(): Intent {
            return MailNavigationRouter().getFeatureIntent(MESSAGING)
        }

        /**
         * Non-realtime form: subject, codeMotif and message go under the EXTRA_TITLE,
         * EXTRA_SUBJECT and EXTRA_MESSAGE keys.
         */
        fun contactIntent(context: Context, subject: String? = null, codeMotif: String? = null, message: String? = null): Intent {
            return buildFormIntent(context, subject, codeMotif, message)
        }

        /**
         * Realtime form: idConv is placed in the subject slot and sent as "idconv", and codeMoca
         * is included.
         */
        fun supportIntent(context: Context, idConv: String?, codeMotif: String?, message: String?, codeMoca: String?): Intent {
            return buildFormIntent(context, idConv, codeMotif, message, codeMoca, true)
        }

        /**
         * Null arguments are left out of the map. For example, subject "A" with realtime false
         * gives {EXTRA_TITLE: "A"}, while the same call with realtime true gives {idconv: "A"}.
         * codeMoca always uses the key "codemoca". The form is sent by GET to the decoded success
         * path, titled with the decoded form title.
         */
        private fun buildFormIntent(context: Context,
                                    subject: String? = null, // Query param: subject | ID converation
                                    codeMotif: String? = null,
                                    message: String? = null,
                                    codeMoca: String? = null,
                                    realtime: Boolean = false): Intent {
            val formParams = hashMapOf<String, Any>().apply {
                subject?.let {
                    put(if (realtime) "idconv" else "EXTRA_TITLE", it)
                }
                codeMotif?.let {
                    put(if (realtime) "codemotif" else "EXTRA_SUBJECT", it)
                }
                message?.let {
                    put(if (realtime) "comment" else "EXTRA_MESSAGE", it)
                }
                codeMoca?.let {
                    put("codemoca", it)
                }
            }
            return LoadingActivity.createIntent(
                context,
                path = EncodedStringLoader.getDecodedString(R.string.complete_form_success_url),
                content = formParams,
                title = EncodedStringLoader.getDecodedString(R.string.contact_form_title),
                method = WebService.HttpMethod.GET,
            )
        }

        /**
         * A null origin is sent as an empty string, so the "origin" key is always present.
         */
        fun actionIntent(context: Context, action: CoordinatesAction) =
            LoadingActivity.createIntentWithLinks(
                context,
                Link(
                    EncodedStringLoader.getDecodedString(R.string.surveys_url),
                    Link.LinkType.RELATIVE,
                    method = WebService.HttpMethod.GET,
                    parameters = hashMapOf(
                        "action" to action.action,
                        "origin" to (action.origin ?: "")
                    )
                ),
            )

        private fun intentFromIntentUri(context: Context, uri: Uri?): Intent? {
            if (uri == null) {
                return null
            }

            val host = uri.host ?: ""
            if (TextUtils.isEmpty(host)) {
                Logger.logError("Native intent:// link : Host is null or empty")
                return null
            }

            // Removes the first slash of the path, which is its leading one, so
            // "/com.example.Main" becomes "com.example.Main".
            val activity = uri.path?.replaceFirst("/".toRegex(), "") ?: ""

            return if (TextUtils.isEmpty(activity)) {
                Logger.logError("Native intent:// link : Activity is null or empty")
                null
            } else if (host == context.packageName && !isExportedActivity(context, host, activity)) {
                Logger.logError("Native intent:// link : Activity is not exported")
                null
            } else {
                Intent(Intent.ACTION_VIEW).apply {
                    setClassName(host, activity)
                }.also {
                    // Every query parameter becomes a String extra; for a repeated name,
                    // getQueryParameter supplies only the first value.
                    for (queryParameterName in uri.queryParameterNames) {
                        it.putExtra(queryParameterName, uri.getQueryParameter(queryParameterName))
                    }
                }
            }
        }

        /**
         * An unknown component makes getActivityInfo throw NameNotFoundException, which is
         * reported as not exported.
         */
        private fun isExportedActivity(context: Context, packageName: String, className: String): Boolean =
            try {
                context.packageManager.getActivityInfo(ComponentName(packageName, className), 0).exported
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

        /**
         * Only an event equal to WELCOME_USER's name becomes a greeting, formatted with the
         * session's full name. Any other value, including null or another enum name, is returned
         * unchanged.
         */
        private fun resolveWelcomeText(event: String?): String? =
            WelcomeEvent.values()
                .find { it.name == event }
                ?.takeIf { it == WelcomeEvent.WELCOME_USER }
                ?.let {
                    Localizer.from(R.string.welcome_client)
                        .put("fullName", SessionManager2.environment?.fullName)
                        .format()
                        .toString()
                } ?: event

        /**
         * With a null action, the intent has no title. With a named action, the intent takes the
         * title of the matching navigation feature, and the result is null when no feature
         * matches.
         */
        private fun buildTitledIntent(context: Context, titleRes: Int, action: String?, parameters: HashMap<String, Any>?): Intent? {
            return when (action) {
                null -> LoadingActivity.createIntent(
                    context,
                    path = EncodedStringLoader.getDecodedString(titleRes),
                    content = parameters
                )
                else -> BadBottomNavigation.findFeature(action)?.let {
                    LoadingActivity.createIntent(
                        context,
                        path = EncodedStringLoader.getDecodedString(titleRes),
                        content = parameters,
                        title = it.title
                    )
                }
            }
        }

        /**
         * Starts from the payment parameters when they form a HashMap, or from an empty map
         * otherwise. It then adds whether the payment package is installed, the paylib flag and a
         * fixed version string. The SPID and CARDS branches attach this map.
         */
        fun baseParameters(): HashMap<String, Any> =
            ((PaymentParams.buildParams() as? HashMap<String, Any>) ?: HashMap()).apply {
                this["lyf_installed"] = PackageChecker.isPackageInstalled(
                    EncodedStringLoader.getDecodedString(
                        R.string.lyfpay_package
                    )
                )
                this["show_paylib_tuto"] = FeatureFlags.isPaylibEnabled()
                this["versionName"] = "V12.33.1"
            }

        private fun Link.parseQueryParameters(): HashMap<String, Any> {
            val p: HashMap<String, Any> = parameters ?: hashMapOf()
            val uri: Uri = url.let {
                if (it != null && it.contains("://")) {
                    val s = it.substring(it.indexOf("://"))
                    if (s.length > 3 && !it.contains("://?"))
                        Uri.parse(it.replace("://", "://?"))
                    else
                        Uri.parse(it)
                } else
                    Uri.parse(it)
            }
            // A parameter with no value is stored as an empty string, so the map never holds null.
            uri.queryParameterNames?.forEach { p[it] = uri.getQueryParameter(it) ?: "" }
            return p
        }

        /**
         * Does nothing if the URL cannot be parsed. Otherwise it forwards the title, subject,
         * message and origin query values as extras and starts the share screen from this
         * fragment.
         */
        private fun Fragment.shareContent(link: Link) {
            Uri.parse(link.url)?.let {
                startActivity(
                    SharePayloadActivity.createIntent(extras = Bundle().apply {
                        putStringExtra(
                            "EXTRA_TITLE",
                            it.getQueryParameter("title")
                        )
                        putStringExtra(
                            "EXTRA_SUBJECT",
                            it.getQueryParameter("subject")
                        )
                        putStringExtra(
                            "EXTRA_MESSAGE",
                            it.getQueryParameter("message")
                        )
                        putStringExtra(
                            "EXTRA_ORIGIN",
                            it.getQueryParameter("origin")
                        )
                    })
                )
            }
        }
    }
}
