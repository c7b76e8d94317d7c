package app.ui

import android.content.Context
import android.content.res.Resources
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import java.util.Locale

object FeatureFlags {

    /**
     * Stays NONE until initialize() runs. Every bank-dependent check here treats NONE as matching
     * no bank.
     */
    private var bankType: BankCode = BankCode.NONE

    @JvmStatic
    fun getBankType(): BankCode {
        return bankType
    }

    // Most flags read this first, so they fail when initialize() has not run yet.
    private lateinit var resources: Resources

    @JvmStatic
    fun initialize(context: Context) {
        resources = context.resources
        // The bank string is fixed, so bankType always ends up as CM after this runs.
        val bankTypeStr = "CM"
        // Matching is case-insensitive. "BCA" maps to FLOA, not to a code of the same name. An
        // unrecognised string keeps the current bankType, which is NONE on the first call.
        bankType = when {
            bankTypeStr.equals("CM", true) -> BankCode.CM
            bankTypeStr.equals("CIC", true) -> BankCode.CIC
            bankTypeStr.equals("MONA", true) -> BankCode.MONA
            bankTypeStr.equals("TARGO", true) -> BankCode.TARGO
            bankTypeStr.equals("BCA", true) -> BankCode.FLOA
            bankTypeStr.equals("BMCE", true) -> BankCode.BMCE
            bankTypeStr.equals("Beobank", true) -> BankCode.BEOBANK
            else -> bankType
        }
        // This runs on every initialize() call. Calling initialize() again also replaces the
        // stored Resources.
        FeatureFlagHolder.getInstance(context).setEnabled(false)
    }

    @JvmStatic
    fun isFeatureEnabled(point: Permission?): Boolean {
        // The environment is read once per call. A null environment makes every permission false
        // except VIEW_MOVEMENTS for a FLOA bank.
        val allowedFunctions = ApiHostProvider.getEnvironment()
        // A null or unlisted permission falls to else and yields false.
        return when (point) {
            Permission.RVD -> allowedFunctions?.functionCodes?.contains("RVD") == true
            Permission.PSH -> allowedFunctions?.functionCodes?.contains("PSH") == true
            Permission.SPONSORSHIP_GROUP -> {
                (allowedFunctions?.federation == Federation.CREDIT_MUTUEL_NORD_EUROPE
                        || (bankType == BankCode.MONA && allowedFunctions?.functionCodes?.contains("PAN") == true))
            }
            Permission.SECURED_MESSAGING -> {
                // isFeature070() returns false, so isPostboxEnabled(false) yields true. Secured
                // messaging therefore only requires a non-null environment.
                allowedFunctions != null && isPostboxEnabled(isFeature070())
            }
            Permission.DVI -> {
                (allowedFunctions?.functionCodes?.contains("EC0") == true && isFeature304())
            }
            Permission.VIEW_ACCOUNTS -> allowedFunctions?.functionCodes?.contains("CP0") == true
            // FLOA banks get movements regardless of function codes or whether an environment
            // exists.
            Permission.VIEW_MOVEMENTS -> {
                (allowedFunctions?.functionCodes?.contains("CP6") == true ||
                        bankType == BankCode.FLOA
                        )
            }

            Permission.VIEW_LOAN -> allowedFunctions?.functionCodes?.contains("CP8") == true
            // Besides the CP5 code, this requires isFeature304(), which returns true. The same
            // gate applies to DVI.
            Permission.VIEW_RIB -> (allowedFunctions?.functionCodes?.contains("CP5") == true) && isFeature304()
            Permission.HAS_CIVILITY -> allowedFunctions?.functionCodes?.contains("D12") == true
            else -> false
        }
    }

    @JvmStatic
    fun getContactUrl(): String {
        // Targo sessions whose domains contain "CyberMUT-PRO" get an empty string instead of the
        // contact page. Callers must check before opening it.
        return if (isTargoCyberMutPro()) {
            resources
            ""
        } else {
            resources
            "https://mobile.bank.example/fr/app/contact.html"
        }
    }

    @JvmStatic
    fun getDelayValue(): Long {
        resources
        return 5L
    }

    @JvmStatic
    fun isFeature001(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature002(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature003(): Boolean {
        resources
        return false
    }

    /**
     * Remote-flag checks like this one do not read resources, so they answer before initialize()
     * has run.
     */
    @JvmStatic
    fun isIrccHumanOnlyEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("IRCC_HUMAN_ONLY")
    }

    // Advisor hub, contact buttons, call-back, secure mail and chat, named as their
    // callers call them. What the bank opens to the user is a remote flag (a feature id of the
    // user's menu); the choices of layout are fixed here.

    @JvmStatic
    fun isWebCallbackEnabled(): Boolean = BadBottomNavigation.helper.isFlagEnabled("WEB_CALLBACK")

    @JvmStatic
    fun isWebCallbackScheduleEnabled(): Boolean = BadBottomNavigation.helper.isFlagEnabled("WEB_CALLBACK_SCHEDULE")

    @JvmStatic
    fun isLegacyCallbackEnabled(): Boolean = BadBottomNavigation.helper.isFlagEnabled("LEGACY_CALLBACK")

    @JvmStatic
    fun isAdvisorInfoEnabled(): Boolean = BadBottomNavigation.helper.isFlagEnabled("ADVISOR_INFO")

    @JvmStatic
    fun isWebChatEnabled(): Boolean = BadBottomNavigation.helper.isFlagEnabled("WEB_CHAT")

    @JvmStatic
    fun isSecureMessagingEnabled(): Boolean = BadBottomNavigation.helper.isFlagEnabled("SECURE_MESSAGING")

    @JvmStatic
    fun isUnreadCountEnabled(): Boolean = BadBottomNavigation.helper.isFlagEnabled(FeatureKey.DIMELO_UNREAD_COUNT.name)

    /** The remote flag of a feature that stands in for another (messagingBackupFlag). */
    @JvmStatic
    fun isFlagEnabledWithBackup(featureId: String): Boolean = BadBottomNavigation.helper.isFlagEnabled(featureId)

    @JvmStatic
    fun messagingBackupFlag(): String = "SECURED_MESSAGING"

    @JvmStatic
    fun isChatButtonEnabled(): Boolean = true

    @JvmStatic
    fun isPhoneButtonEnabled(): Boolean = true

    @JvmStatic
    fun isEmailButtonEnabled(): Boolean = true

    @JvmStatic
    fun isUsingDefaultPhone(): Boolean = false

    @JvmStatic
    fun isMessagingDisabled(): Boolean = false

    @JvmStatic
    fun isAdvisorNumberEnabled(): Boolean = true

    @JvmStatic
    fun isAdvisorPhoneEnabled(): Boolean = true

    @JvmStatic
    fun isAdvisorStatusEnabled(): Boolean = true

    @JvmStatic
    fun isBranchNameEnabled(): Boolean = false

    @JvmStatic
    fun isMailboxEnabled(): Boolean = true

    @JvmStatic
    fun isMailAddressEnabled(): Boolean = false

    @JvmStatic
    fun isContactsEnabled(): Boolean = true

    @JvmStatic
    fun isFaqSectionEnabled(): Boolean = true

    @JvmStatic
    fun isSupportFaqEnabled(): Boolean = false

    @JvmStatic
    fun isLegalInfoEnabled(): Boolean = false

    @JvmStatic
    fun isSubscriptionRequired(): Boolean = true

    @JvmStatic
    fun isDialogFlowEnabled(): Boolean = false

    @JvmStatic
    fun isTermsHidden(): Boolean = false

    @JvmStatic
    fun isNumericalDateFormat(): Boolean = false

    @JvmStatic
    fun isInAppWebLinksEnabled(): Boolean = true

    @JvmStatic
    fun isWsVersion2(): Boolean = false

    @JvmStatic
    fun isFeature004(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature005(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature006(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature007(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isSdsfApiAccountEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("SDSF_API_ACCOUNT")
    }

    @JvmStatic
    fun isPfmEnabledOrDefault(pfmEnabled: Boolean): Boolean {
        resources
        // A false argument skips the PFM remote flag and returns the isFeature312() result alone.
        val spidEnabled = isFeature312()
        return if (pfmEnabled) {
            // `and` is a plain infix function, not a short-circuit operator. The PFM_FEATURE_ID
            // remote flag is queried even when spidEnabled is false.
            spidEnabled and BadBottomNavigation.helper.isFlagEnabled("PFM_FEATURE_ID")
        } else {
            spidEnabled
        }
    }

    @JvmStatic
    fun isPfmFeatureEnabled(): Boolean {
        resources
        // Passes true, so both isFeature312() and the PFM_FEATURE_ID remote flag must be on.
        return isPfmEnabledOrDefault(true)
    }

    /** PFM (budget): the carbon footprint estimate, the monthly cards, the setup card, the preferences entry, operation checking (pointing) and the operations-to-process setting are offered. */
    @JvmStatic
    fun isCarbonFootprintEnabled(): Boolean = true

    @JvmStatic
    fun isPfmCardsEnabled(): Boolean = true

    @JvmStatic
    fun isPfmSetupCardEnabled(): Boolean = true

    @JvmStatic
    fun isPreferencesEnabled(): Boolean = true

    @JvmStatic
    val isPointingEnabled: Boolean = true

    @JvmStatic
    val isOperationsToProcessEnabled: Boolean = true

    /** PFM activation screen (BudgetActivationFragment): budget is not pre-enabled, so its button sends the activation request. */
    @JvmStatic
    fun isBudgetEnabled(): Boolean = false

    /** PFM categories requests (ClientCategoriesRequest) do not ask for aggregated accounts of other banks. */
    @JvmStatic
    fun isAggregationEnabled(): Boolean = false

    /** Accounts overview (AccountOverviewFragment): the list refreshes from the bank connections; loan, savings, brokerage, PEA and retirement rows open their detail; credit products are not listed as cards; product details stay native. */
    @JvmStatic
    fun isAccountsRefreshEnabled(): Boolean = true

    @JvmStatic
    fun isLoanDetailEnabled(): Boolean = true

    @JvmStatic
    fun isPaleoAccountEnabled(): Boolean = true

    @JvmStatic
    fun isSavingsAccountEnabled(): Boolean = true

    @JvmStatic
    fun isBrokerageAccountEnabled(): Boolean = true

    @JvmStatic
    fun isPeaAccountEnabled(): Boolean = true

    @JvmStatic
    fun isCreditElementEnabled(): Boolean = false

    @JvmStatic
    fun showCreditButtons(): Boolean = false

    @JvmStatic
    fun isProductDetailWebEnabled(): Boolean = false

    /** Customer/prospect choice (SubscriptionChoiceFragment): enrolment opens in the loading (Spid) screen, not the web view; the help button is shown. */
    @JvmStatic
    fun isLoadingEnrollmentEnabled(): Boolean = true

    @JvmStatic
    fun isWebEnrollmentEnabled(): Boolean = false

    @JvmStatic
    fun isHelpButtonEnabled(): Boolean = true

    /** Contract-information screens (ScreenActivity) use the new forms theme. */
    @JvmStatic
    fun isNewTheme(): Boolean = true

    /** Pre-login help menu (MainMenuFragment): its rows show their icons. */
    @JvmStatic
    fun isIconVisible(): Boolean = true

    /** Login (LoginRequest): no ThreatMetrix session id is sent, and return code 2000 is not a success. */
    @JvmStatic
    fun isTmxEnabled(): Boolean = false

    @JvmStatic
    fun isCode2000Accepted(): Boolean = false

    /** PFM: the menu entry is not restricted to users whose status is PFM_ENABLED. */
    @JvmStatic
    fun isPfmRestricted(): Boolean = false

    /** PFM carbon rows and headers: the short date format (no year in the current year), and no carbon-average subtitle. */
    @JvmStatic
    val isLegacyDateFormat: Boolean = false

    @JvmStatic
    val isCdEnabled: Boolean = false

    /** Operation rows: dated (history) operations hide their icon rather than clearing it. */
    @JvmStatic
    fun isAbEnabled(): Boolean = false

    @JvmStatic
    fun isFeature008(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature009(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature010(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isCreditCardPfmEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("CREDIT_CARD_PFM")
    }

    @JvmStatic
    fun isSpidCreditCardAccountDetailEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("SPID_CREDIT_CARD_ACCOUNT_DETAIL")
    }

    @JvmStatic
    fun isFeature011(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature012(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature013(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature014(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature015(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature016(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature017(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature018(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature019(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature020(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature021(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature022(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature023(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature024(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature025(): Boolean {
        resources
        // Follows isFeature312(), which returns true.
        return isFeature312()
    }

    @JvmStatic
    fun isFeature026(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature027(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature028(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isRevolvingCreditEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("REVOLVING_CREDIT")
    }

    @JvmStatic
    fun isFeature029(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature030(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature031(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature032(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature033(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature034(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature035(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature036(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature037(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature038(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature039(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature040(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature041(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature042(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature043(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature044(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature045(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature046(): Boolean {
        // Reads resources only on the enabled branch. With isFeature312() true, it throws before
        // initialize().
        return if (isFeature312()) {
            resources
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun isFeature047(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature048(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature049(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature050(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature051(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature052(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature053(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature054(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature055(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature056(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isViewAccountsAllowed(): Boolean {
        resources
        return isFeatureEnabled(Permission.VIEW_ACCOUNTS)
    }

    @JvmStatic
    fun isFeature057(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature058(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature059(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isPostboxEnabled(postboxEnabled: Boolean): Boolean {
        // A false argument means the feature is not gated and always yields true. A true argument
        // makes the POSTBOX remote flag decide. `true and x` is just x, so the remote flag is
        // queried only on that branch.
        return if (postboxEnabled) true and BadBottomNavigation.helper.isFlagEnabled("POSTBOX") else true
    }

    @JvmStatic
    fun isFeature060(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature061(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature062(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature063(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature064(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature065(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature066(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isPostboxConversationEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("POSTBOX_CONVERSATION")
    }

    @JvmStatic
    fun isFeature067(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature068(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature069(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature070(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature071(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isDebugBuild(): Boolean {
        // The result is whatever isAppContextReady() returns. That method reads the application's
        // resources and then returns true.
        return isAppContextReady()
    }

    @JvmStatic
    fun isFeature072(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature073(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature074(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature075(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature076(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature077(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature078(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature079(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature080(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature081(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature082(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature083(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature084(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature085(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isAppointmentsEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("APPOINTMENTS")
    }

    @JvmStatic
    fun isFeature086(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature087(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature088(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature089(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature090(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature091(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature092(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature093(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature094(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature095(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature096(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature097(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature098(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature099(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature100(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature101(): Boolean {
        resources
        // Follows isFeature302(), which returns true.
        return isFeature302()
    }

    @JvmStatic
    fun isFeature102(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature103(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature104(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature105(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature106(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature107(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isIrccEnabled(iRCCEnabled: Boolean): Boolean {
        // The same rule as isPostboxEnabled applies. false yields true without any lookup, and
        // true defers to the IRCC remote flag.
        return if (iRCCEnabled) true and BadBottomNavigation.helper.isFlagEnabled("IRCC") else true
    }

    @JvmStatic
    fun isFeature108(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature109(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature110(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature111(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature112(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature113(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature114(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature115(): Boolean {
        // isFeature116() returns true, so resources is not read and this returns true even before
        // initialize().
        if (!isFeature116()) {
            resources
        }
        return true
    }

    @JvmStatic
    fun isFeature116(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature117(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature118(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature119(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature120(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature121(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature122(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature123(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature124(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature125(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature126(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature127(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature128(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature129(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature130(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature131(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature132(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature133(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature134(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature135(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature136(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature137(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature138(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature139(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature140(): Boolean {
        resources
        return true
    }

    /** Accounts show their balance instead of the amount (Account.retrieveAmount); off by default. */
    @JvmStatic
    fun isBalanceEnabled(): Boolean = false

    /** Secure-device (push) enrolment is offered (PushEnrolmentFlow). */
    @JvmStatic
    fun isPushEnrolmentEnabled(): Boolean = true

    /** Settings screens (SettingsStreams): password change natively (LoginGateActivity) rather than by web page. */
    @JvmStatic
    fun isPasswordChangeNative(): Boolean = true

    @JvmStatic
    fun isPasswordChangeWeb(): Boolean = false

    /** Privacy settings entries besides the analytics opt-in: off. */
    @JvmStatic
    fun isBooleanSettingEnabled(): Boolean = false

    @JvmStatic
    fun isCaptchaConsentEnabled(): Boolean = false

    @JvmStatic
    fun isPushSettingEnabled(): Boolean = false

    @JvmStatic
    fun isNativeHelpEnabled(): Boolean = false

    @JvmStatic
    fun isHelpEnabled(): Boolean = false

    /** Location settings: the branch map's filters (BranchMapFragment reads their preferences) and satellite view. */
    @JvmStatic
    fun isAgencyFilterEnabled(): Boolean = true

    @JvmStatic
    fun isMondayFilterEnabled(): Boolean = true

    @JvmStatic
    fun isSaturdayFilterEnabled(): Boolean = true

    @JvmStatic
    fun isSatelliteViewEnabled(): Boolean = true

    /** The analytics opt-out switch under the opt-in setting (CheckableItemView2): off. */
    @JvmStatic
    fun isOptOutEnabled(): Boolean = false

    /** Onboarding consent (ConsentFragment): the default layout, the privacy page from the main button. */
    @JvmStatic
    fun isAlternateLayoutEnabled(): Boolean = false

    /** Security screens (SecurityFormActivity, SecureWindowCallbacks) block screenshots. */
    @JvmStatic
    fun isSecureScreenEnabled(): Boolean = true

    /** Every app screen (BaseActivity2, Activity.applyWindowFlags) blocks screenshots: they show account data. */
    @JvmStatic
    fun isScreenCaptureBlocked(): Boolean = true

    /** The analytics settings' toggles (PianoOptInSettingItem, PushSettingItem) start off. */
    @JvmStatic
    fun getDefaultState(): Boolean = false

    /**
     * Login, switch-user, review and terms screens: the default layouts and buttons, no reinforced
     * login text, no numeric password keyboard, no home redirect, no review or survey prompt; a
     * terms page that fails to load offers a retry.
     */
    @JvmStatic
    fun isCompactLayout(): Boolean = false

    @JvmStatic
    fun isWideLayout(): Boolean = false

    @JvmStatic
    fun isIdentButtonsEnabled(): Boolean = false

    @JvmStatic
    fun isReinforcedLoginEnabled(): Boolean = false

    @JvmStatic
    fun isNumericPasswordEnabled(): Boolean = false

    @JvmStatic
    fun isHomeRedirectEnabled(): Boolean = false

    @JvmStatic
    fun isHomeScreenReviewEnabled(): Boolean = false

    @JvmStatic
    fun isReviewPromptEnabled(): Boolean = false

    /** Logoff survey (ReviewFlow.showIfDisconnected): offered when the server activates it. */
    @JvmStatic
    fun isSurveyPromptEnabled(): Boolean = true

    @JvmStatic
    fun isRetryAllowed(): Boolean = true

    /**
     * Help menu entries (HelpItem): the locator, helplines, help numbers, card opposition,
     * emergency call, help, FAQ, privacy, safety and terms entries are shown; the others are off.
     */
    @JvmStatic
    fun isFlagEnabled(reader: ThemeAttributeReader): Boolean = true

    @JvmStatic
    fun isFlagEnabledOrFallback(reader: ThemeAttributeReader): Boolean = true

    @JvmStatic
    fun isFlagEnabledWithFallback(reader: ThemeAttributeReader): Boolean = false

    /** The help entry's description (the help page it opens); its order: none. */
    @JvmStatic
    @get:JvmName("getHelpErrorMessage")
    val errorMessage: String? get() = EncodedStringLoader.getDecodedString(R.string.re_help_item_help_entry_description)

    @JvmStatic
    val errorCode: Int? = null

    @JvmStatic
    fun isExpandedByDefault(): Boolean = false

    @JvmStatic
    fun isAdvisorFeatureEnabled(): Boolean = false

    @JvmStatic
    fun isBecomeClientEnabled(): Boolean = true

    @JvmStatic
    fun isBecomeClientLegacyEnabled(): Boolean = false

    @JvmStatic
    fun hasSupportLink(): Boolean = false

    @JvmStatic
    fun isEmergencyCallEnabled(): Boolean = true

    @JvmStatic
    fun isAssistEnabled(): Boolean = false

    @JvmStatic
    fun isDiscoverBankEnabled(): Boolean = false

    @JvmStatic
    fun isDiscoverBankAppInfo(): Boolean = false

    @JvmStatic
    fun isHelpEntryVisible(): Boolean = true

    @JvmStatic
    fun isHelpIconEnabled(): Boolean = true

    @JvmStatic
    fun isEmergencyHelpEnabled(): Boolean = false

    @JvmStatic
    fun isFormEnabled(): Boolean = false

    @JvmStatic
    fun isFormHighlighted(): Boolean = false

    @JvmStatic
    fun isSpecialHelplineEnabled(): Boolean = false

    @JvmStatic
    fun isSpecialHelplineActive(): Boolean = false

    @JvmStatic
    fun isHelplineAppInfoEnabled(): Boolean = false

    @JvmStatic
    fun isIrccOtherEnabled(): Boolean = false


    @JvmStatic
    fun isLocatorServicesEnabled(): Boolean = false

    @JvmStatic
    fun isPhoneSupportEnabled(): Boolean = true

    @JvmStatic
    fun isHelpNumbersPrimaryEnabled(): Boolean = true

    @JvmStatic
    fun isHelpNumbersSecondaryEnabled(): Boolean = true

    @JvmStatic
    fun isNewsletterEnabled(): Boolean = false

    @JvmStatic
    fun isOppositionEnabled(): Boolean = true

    @JvmStatic
    fun isCardsEnabled(): Boolean = false

    @JvmStatic
    fun isOtherApplicationEnabled(): Boolean = false

    @JvmStatic
    fun isOtherApplicationServicesEnabled(): Boolean = false

    @JvmStatic
    fun isPayconiqEnabled(): Boolean = false

    @JvmStatic
    fun isPostalFormEnabled(): Boolean = false

    @JvmStatic
    fun isPrivacyEnabled(): Boolean = true

    @JvmStatic
    fun isSafetyInstructionEnabled(): Boolean = true

    @JvmStatic
    fun isRelativeServicesEnabled(): Boolean = false

    @JvmStatic
    fun isTermsConditionEnabled(): Boolean = true

    @JvmStatic
    fun isRateAccessibilityEnabled(): Boolean = false

    @JvmStatic
    fun isBankTellerEntryEnabled(): Boolean = false

    @JvmStatic
    fun isFaqHelpEnabled(): Boolean = true

    /** Home screen (HomeActivity): the toolbar is shown; the legacy header's disconnect button is not. */
    @JvmStatic
    fun isToolbarEnabled(): Boolean = true

    @JvmStatic
    fun isLegacyHeaderEnabled(): Boolean = false

    /** Home screen: account widgets (WidgetPagerFragment) on a pager with its indicator and a "more" button; accounts without operations stay hidden; operations open their detail; the credit widget is off. */
    @JvmStatic
    fun isWidgetsEnabled(): Boolean = true

    @JvmStatic
    fun isAccountWidgetEnabled(): Boolean = true

    @JvmStatic
    fun isPagerEnabled(): Boolean = true

    @JvmStatic
    fun isPagerIndicatorEnabled(): Boolean = true

    @JvmStatic
    fun isWidgetMoreButtonEnabled(): Boolean = true

    @JvmStatic
    fun showEmptyAccounts(): Boolean = false

    @JvmStatic
    fun isOperationDetailEnabled(): Boolean = true

    @JvmStatic
    fun isCreditEnabled(): Boolean = false

    // Flags read by the link schemes, the transfer, documents and RIB screens, named as their
    // callers call them. Their values are not known: each keeps its screen reachable where a job
    // needs it, else it is off.

    @JvmStatic
    fun isLocatorEnabled(): Boolean = true

    @JvmStatic
    fun isDocumentsEnabled(): Boolean = true

    @JvmStatic
    fun isPhoneNumbersWebEnabled(): Boolean = false

    /** The phone numbers page when it is shown on the web: the contact page. */
    @JvmStatic
    fun phoneNumbersUrl(): String = getContactUrl()

    @JvmStatic
    fun isOppositionWebEnabled(): Boolean = false

    @JvmStatic
    fun isBrowserUrlPrefixEnabled(): Boolean = false

    @JvmStatic
    fun isCreditRefreshBrowserEnabled(): Boolean = isCreditEnabled()

    @JvmStatic
    fun isTransactionConfirmationDisabled(): Boolean = false

    @JvmStatic
    fun isNewLatePaymentEnabled(): Boolean = false

    @JvmStatic
    fun isOtherAppsWebEnabled(): Boolean = false

    @JvmStatic
    fun isOtherAppsStoreEnabled(): Boolean = false

    @JvmStatic
    fun isMarketRatingEnabled(): Boolean = true

    @JvmStatic
    fun areNotificationsDisabled(): Boolean = false


    @JvmStatic
    fun isMailDividerEnabled(): Boolean = false

    @JvmStatic
    fun isPrefillMessageEnabled(): Boolean = true

    @JvmStatic
    fun isAttachmentEnabled(): Boolean = false

    @JvmStatic
    fun isValidationDialogEnabled(): Boolean = false

    @JvmStatic
    fun isSingleAccountEnabled(): Boolean = false

    /** Operation rows (ActionType.DEFAULT): a plain operation's row opens its detail (OperationDetailActivity). */
    @JvmStatic
    fun isDefaultActionClickable(): Boolean = true

    @JvmStatic
    fun isSmallAmountsGroupingClickable(): Boolean = true

    @JvmStatic
    fun isCheckClickable(): Boolean = true

    @JvmStatic
    fun usesDefaultPhoneRegion(): Boolean = true

    @JvmStatic
    fun isDeepLinkEnabled(): Boolean = true

    @JvmStatic
    fun isSearchEnabled(): Boolean = true

    @JvmStatic
    fun isSingleFolderOnly(): Boolean = false

    @JvmStatic
    fun isDocumentsTabFirst(): Boolean = false

    @JvmStatic
    fun isTabsDisabled(): Boolean = false

    @JvmStatic
    fun isNumericLoginEnabled(): Boolean = false

    /** A remote switch without a name of its own: [enabled] is the caller's default. */
    @JvmStatic
    fun isEnabled(enabled: Boolean = false): Boolean = enabled

    /** Accounts overview (AccountOverviewFragment): the accounts are loaded (AccountsProvider); off, only credit widget entries would show. */
    @JvmStatic
    fun isLegacyEnabled(): Boolean = true

    /** Transaction search (SecurityFindTransactionsParser): off, the result is opened by the first element whatever its name. */
    @JvmStatic
    fun isLegacyFindTransactions(): Boolean = false

    /** Mail form (MailFormFragment): no recipient spinner, a new mail goes to the default recipient. */
    @JvmStatic
    fun isRecipientPickerEnabled(): Boolean = false

    /** Mail form: subjects are not tied to recipients. */
    @JvmStatic
    fun isRecipientBasedSubjects(): Boolean = false

    /** Mail form: no fixed subject list; the profile's subjects or a free-text subject. */
    @JvmStatic
    fun isSubjectPickerEnabled(): Boolean = false

    /** Mail form: the usage-info menu entry, for profiles that display usage restrictions. */
    @JvmStatic
    fun isUsageInfoEnabled(): Boolean = true

    /** Mail form: sending is allowed. */
    @JvmStatic
    fun isSendRestricted(): Boolean = false

    /** Home screen: the home card (HomeCardFragment) with its document, advisor and help cards, and the settings button. */
    @JvmStatic
    fun isHomeCardEnabled(): Boolean = true

    @JvmStatic
    fun isDocumentHomeCardEnabled(): Boolean = true

    @JvmStatic
    fun isAdvisorHomeCardEnabled(): Boolean = true

    @JvmStatic
    fun isHelpCardEnabled(): Boolean = true

    @JvmStatic
    fun isShowSettingsButton(): Boolean = true

    /** In-app review prompts switch the no-op tracker off (HomeActivity); off. */
    @JvmStatic
    fun isReviewEnabled(): Boolean = false

    @JvmStatic
    fun isNotInReinforcedLoginProcess(): Boolean {
        // A null environment or a null flag counts as not in the reinforced login process, so this
        // returns true.
        return !isInReinforcedLoginProcess()
    }

    @JvmStatic
    fun isInReinforcedLoginProcess(): Boolean {
        // The environment is fetched twice and may differ between the two reads. The result is
        // true only when the second read gives exactly true, so null counts as false.
        return ApiHostProvider.getEnvironment()?.isInReinforcedLoginProcess != null &&
                ApiHostProvider.getEnvironment()?.isInReinforcedLoginProcess == true
    }

    @JvmStatic
    fun isYoungContract(): Boolean {
        // A null environment or contract type gives false.
        return ApiHostProvider.getEnvironment()?.contractType == ContractType.YOUNG
    }

    @JvmStatic
    fun getContractTypeOrDefault(): ContractType {
        // Falls back to the default contract (PAR) when there is no environment.
        return ApiHostProvider.getEnvironment()?.contractType
            ?: ContractType.PAR
    }

    @JvmStatic
    fun isFeature141(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature142(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature143(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature144(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature145(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature146(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature147(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature148(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature149(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature150(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature151(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature152(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature153(): Boolean {
        resources
        // isProductionBuild() returns true, so this reduces to the device not being supported. A
        // new DeviceEnvironment is created on each call.
        return !DeviceEnvironment().isSupported() || !isProductionBuild()
    }

    @JvmStatic
    fun isFeature154(): Boolean {
        // Does not read resources, so it works before initialize(). It is true only when the
        // device environment is enabled and the build is production.
        return DeviceEnvironment().isEnabled() && isProductionBuild()
    }

    @JvmStatic
    fun isFeature155(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature156(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature157(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature158(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature159(): Boolean {
        // Mirrors isFeature158(), which returns true, so this returns true once initialize() has
        // run.
        return if (isFeature158()) {
            resources
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun isFeature160(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature161(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature162(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature163(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature164(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature165(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature166(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature167(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature168(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature169(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature170(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature171(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature172(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature173(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature174(): Boolean {
        resources
        resources
        return true
    }

    @JvmStatic
    fun isFeature175(): Boolean {
        // Reads through AppContext.getCurrent() rather than the lateinit field, so it depends on
        // AppContext, not on initialize(). isFeature176, 177, 218 and isInvestorProfileEnabled do
        // the same.
        AppContext.getCurrent().resources
        return false
    }

    @JvmStatic
    fun isFeature176(): Boolean {
        AppContext.getCurrent().resources
        return true
    }

    @JvmStatic
    fun isFeature177(): Boolean {
        AppContext.getCurrent().resources
        return false
    }

    @JvmStatic
    fun shouldShowNotificationPrompt(): Boolean {
        // On API levels below 33 (TIRAMISU) this returns false without querying the notification
        // manager, because && short-circuits.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isAreNotificationsDisabled
    }

    @JvmStatic
    val isAreNotificationsDisabled: Boolean
        get() = !NotificationManagerCompat.from(AppContext.getInstance().getApplicationContext())
            .areNotificationsEnabled()

    @JvmStatic
    fun isInvestorProfileEnabled(): Boolean {
        AppContext.getCurrent().resources
        return BadBottomNavigation.helper.isFlagEnabled("INVESTOR_PROFILE")
    }

    @JvmStatic
    fun isAffiliateProfileEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("AFFILIATE_PROFILE")
    }

    @JvmStatic
    fun isFeature178(): Boolean {
        // Goes through the application rather than the lateinit field. isAppContextReady() does
        // likewise.
        MyApplication.getApplication().resources
        return true
    }

    private fun isTargoCyberMutPro(): Boolean {
        // The domain entry must match "CyberMUT-PRO" as spelled. A null environment or null
        // domains gives false.
        return bankType == BankCode.TARGO && ApiHostProvider.getEnvironment()?.domains?.contains("CyberMUT-PRO") == true
    }

    @JvmStatic
    fun isFeature179(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature180(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature181(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature182(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature183(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature184(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature185(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature186(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isDclicEventsEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("DCLIC_EVENTS")
    }

    @JvmStatic
    fun isFeature187(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature188(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature189(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature190(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature191(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature192(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature193(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature194(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature195(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature196(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature197(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature198(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature199(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature200(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature201(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature202(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature203(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature204(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isCdnUrlEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("CDN_URL")
    }

    @JvmStatic
    fun isFaqEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("FAQ")
    }

    @JvmStatic
    fun isFeature205(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature206(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isEtalisEnabled(): Boolean {
        resources
        // Either remote flag enables it. ETALIS_SPID_V5 on its own therefore also turns on
        // isEtalisEnabled().
        return BadBottomNavigation.helper.isFlagEnabled("ETALIS")
            || BadBottomNavigation.helper.isFlagEnabled("ETALIS_SPID_V5")
    }

    @JvmStatic
    fun isEtalisSpidV5Enabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("ETALIS_SPID_V5")
    }

    @JvmStatic
    fun isFeature207(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature208(): Boolean {
        // isFeature305() returns false, so resources is not read and this returns false before or
        // after initialize().
        if (isFeature305()) {
            resources
        }
        return false
    }

    @JvmStatic
    fun isFeature209(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature210(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature211(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature212(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature213(): Boolean {
        resources
        return true
    }

    /**
     * Does not read resources itself. isFeature212() returns false, so this equals the
     * VIEW_ACCOUNTS permission.
     */
    @JvmStatic
    fun isViewAccountsAvailable(): Boolean = isFeatureEnabled(Permission.VIEW_ACCOUNTS) || isFeature212()

    @JvmStatic
    fun isFeature214(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature215(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature216(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature217(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature218(): Boolean {
        AppContext.getCurrent().resources
        return false
    }

    @JvmStatic
    fun isFeature219(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature220(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature221(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature222(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature223(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature224(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature225(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature226(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature227(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature228(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature229(): Boolean {
        resources
        // Follows isFeature228(), so it is false.
        return isFeature228()
    }

    @JvmStatic
    fun isFeature230(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature231(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature232(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature233(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature234(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature235(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature236(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature237(): Boolean {
        resources
        return false
    }

    private fun isFeature238(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature239(): Boolean {
        // && binds tighter than ||, so this reads (isFeature274() && !restricted) ||
        // isFeature238(). Because isFeature274() returns false, isRestricted() is never called,
        // and the result equals isFeature238().
        return isFeature274() && !SessionMode.instance.isRestricted() || isFeature238()
    }

    @JvmStatic
    fun isFeature240(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature241(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature242(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature243(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun getEnvironmentCode(): String {
        // RQT is tested before production, so an RQT build would report "RQT" even if
        // isProductionBuild() is true. With both checks as shown, the result is "PRD".
        return if (isRqtBuild()) "RQT" else if (isProductionBuild()) "PRD" else "TST"
    }

    @JvmStatic
    fun isRqtBuild(): Boolean {
        // The prefix test is case-sensitive. Only a lowercase "rqt_" prefix matches.
        return "prod".startsWith("rqt_")
    }

    @JvmStatic
    fun isSpidBuild(): Boolean {
        // Locale.ROOT keeps the lowercasing independent of the device language. Some locales map
        // letters like "I" differently, which would break the prefix test.
        return "prod".lowercase(Locale.ROOT).startsWith("spid_")
    }

    @JvmStatic
    fun isFeature244(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isDeactivateWatdowEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("DEACTIVATE_WATDOW")
    }

    @JvmStatic
    fun isMobilePaciEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("MOBILE_PACI")
    }

    @JvmStatic
    fun isFeature245(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature246(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature247(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isPartialAccountProfileEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("PARTIAL_ACCOUNT_PROFILE")
    }

    @JvmStatic
    fun isAppContextReady(): Boolean {
        MyApplication.getApplication().resources
        return true
    }

    @JvmStatic
    fun isRevolvingWebEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("REVOLVING_WEB")
    }

    @JvmStatic
    fun isMenuCardsEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("MENU_CARDS")
    }

    @JvmStatic
    fun isFeature248(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature249(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature250(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isCharacteristicsSpidEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("CHARACTERISTICS_SPID")
    }

    @JvmStatic
    fun isFeature251(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature252(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature253(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isRibSharePdfEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("RIB_SHARE_PDF")
    }

    @JvmStatic
    fun isRibShareTextEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("RIB_SHARE_TEXT")
    }

    @JvmStatic
    fun isFeature254(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature255(): Boolean {
        // Follows isFeature304(). isFeature256 and isFeature257 use the same gate.
        return if (isFeature304()) {
            resources
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun isFeature256(): Boolean {
        return if (isFeature304()) {
            resources
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun isFeature257(): Boolean {
        return if (isFeature304()) {
            resources
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun isFeature258(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isDisplayOnboardingComponentEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("DISPLAY_ONBOARDING_COMPONENT_FEATURE_ID")
    }

    @JvmStatic
    fun isSpidNativeLinkLogsEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("SPID_NATIVE_LINK_LOGS")
    }

    @JvmStatic
    fun isCustomizeAccountsEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("CUSTOMIZE_ACCOUNTS")
    }

    @JvmStatic
    fun isFeature259(): Boolean {
        resources
        return true
    }

    // A missing option set counts as enabled.
    @JvmStatic
    fun isOption54Enabled(options: CapabilitySet): Boolean {
        // Only NullPointerException falls back to true. Any other exception from isEnabled
        // propagates to the caller. The fallback reads resources, so it still throws if
        // initialize() has not run.
        return try {
            options.isEnabled(54)
        } catch (e: NullPointerException) {
            resources
            true
        }
    }

    @JvmStatic
    fun isFeature260(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature261(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature262(): Boolean {
        // Both branches read resources, so session mode does not change the outcome. The result is
        // false either way. isFeature268, 277 and 287 follow the same pattern.
        if (SessionMode.instance.isRestricted()) {
            resources
        } else {
            resources
        }
        return false
    }

    @JvmStatic
    fun isFeature263(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature264(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isOption53Available(options: CapabilitySet): Boolean {
        // Restricted sessions ignore the option set entirely and take isFeature265(), which
        // returns false.
        return if (SessionMode.instance.isRestricted()) isFeature265() else isOption53Enabled(options)
    }

    private fun isFeature265(): Boolean {
        resources
        return false
    }

    // A missing option set counts as enabled; the build switch is checked either way.
    private fun isOption53Enabled(options: CapabilitySet): Boolean {
        // The option bit is checked before the build switch, and both must pass. On a
        // NullPointerException the option bit is skipped, but isFeature306() still has to be true.
        try {
            if (!options.isEnabled(53)) {
                return false
            }
            if (!isFeature306()) {
                return false
            }
        } catch (e: NullPointerException) {
            resources
            if (!isFeature306()) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun isFeature266(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun getErrorMessage(): String {
        // The two strings are joined with no separator. Any spacing must come from the string
        // resources themselves.
        resources
        return EncodedStringLoader.getDecodedString(R.string.unavailable_feature) + EncodedStringLoader.getDecodedString(R.string.available_soon)
    }

    @JvmStatic
    fun getErrorCode(): Int = when {
        // The primary code wins over the secondary code. Both checks return false, so the result
        // is -5503.
        usesPrimaryErrorCode() -> -5502
        usesSecondaryErrorCode() -> -5501
        else -> -5503
    }

    /**
     * Reads resources, so getErrorCode() throws before initialize() even though the answer is
     * fixed.
     */
    private fun usesPrimaryErrorCode(): Boolean {
        resources
        return false
    }

    private fun usesSecondaryErrorCode(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature267(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature268(): Boolean {
        if (SessionMode.instance.isRestricted()) {
            resources
        } else {
            resources
        }
        return false
    }

    @JvmStatic
    fun isFeature269(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature270(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature271(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature272(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature273(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature274(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature275(): Boolean {
        resources
        return false
    }

    // A missing option set counts as enabled.
    @JvmStatic
    fun isOption52Enabled(options: CapabilitySet): Boolean {
        // This uses the same fallback rule as option 54. A NullPointerException means enabled,
        // other exceptions propagate, and the fallback needs initialize() to have run.
        return try {
            options.isEnabled(52)
        } catch (e: NullPointerException) {
            resources
            true
        }
    }

    @JvmStatic
    fun isFeature276(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature277(): Boolean {
        if (SessionMode.instance.isRestricted()) {
            resources
        } else {
            resources
        }
        return false
    }

    @JvmStatic
    fun isFeature278(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature279(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature280(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature281(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature282(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature283(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature284(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature285(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature286(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature287(): Boolean {
        if (SessionMode.instance.isRestricted()) {
            resources
        }
        return false
    }

    @JvmStatic
    fun isFeature288(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature289(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature290(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature291(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature292(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature293(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature294(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature295(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature296(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature297(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature298(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isFeature299(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isSdiAadEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("SDI_AAD")
    }

    @JvmStatic
    fun isFeature300(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isFeature301(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isDigitalAgencyEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("DIGITAL_AGENCY")
    }

    fun isIrccAddHumanEnabled(): Boolean {
        return BadBottomNavigation.helper.isFlagEnabled("IRCC_ADD_HUMAN")
    }

    /**
     * The human-only flag is checked first. The add-human flag is queried only when the first is
     * off.
     */
    fun isIrccAnyEnabled(): Boolean {
        return isIrccHumanOnlyEnabled() || isIrccAddHumanEnabled()
    }

    @JvmStatic
    fun hasSessionToken(): Boolean {
        resources
        // Reads resources first, so this throws before initialize() even when a token exists. An
        // empty token string counts as no session.
        return ApiHostProvider.getSessionToken().isNotEmpty()
    }

    /**
     * The one-line switches from here on do not read resources, so they answer before initialize()
     * has run.
     */
    @JvmStatic
    fun isFeature302(): Boolean = true

    @JvmStatic
    fun isFeature303(): Boolean = false

    @JvmStatic
    fun isFeature304(): Boolean = true

    @JvmStatic
    fun isFeature305(): Boolean = false

    @JvmStatic
    fun getStoreName(): String {
        return "Google Play"
    }

    @JvmStatic
    fun isFeature306(): Boolean = true

    @JvmStatic
    fun isFeature307(): Boolean = false

    @JvmStatic
    fun isFeature308(): Boolean = false

    @JvmStatic
    fun isProductionBuild(): Boolean = true

    @JvmStatic
    fun isFeature309(): Boolean = false

    @JvmStatic
    fun isFeature310(): Boolean = false

    @JvmStatic
    fun isFeature311(): Boolean = false

    @JvmStatic
    fun isFeature312(): Boolean = true

    @JvmStatic
    fun isFeature313(): Boolean = false

    @JvmStatic
    fun isFeature314(): Boolean = false

    @JvmStatic
    fun isFeature315(): Boolean = true

    // Flags of the start chain, named as their callers call them. Their values are not known:
    // each has the plainest value its callers allow.

    /** Called first in MyApplication.onCreate: the flags read their resources from here on. */
    @JvmStatic
    fun initSpIDFeatureFlags(context: Context) {
        initialize(context)
    }

    /** The RQT environment is the RQT build. */
    @JvmStatic
    fun isProdRqtEnvironment(): Boolean = isRqtBuild()

    /** Dynamic certificate pinning: pins are downloaded at start and sent with each request. */
    @JvmStatic
    fun isRequestParamsEnabled(): Boolean {
        resources
        return true
    }

    /** The older pin flow keeps stored pins when none are requested. */
    @JvmStatic
    fun isLegacyPinFlowEnabled(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isSplashFlagEnabled(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isEnglishSplashEnabled(): Boolean {
        resources
        return true
    }

    /** Onboarding shows on first start, before login. */
    @JvmStatic
    fun isOnboardingEnabled(): Boolean {
        resources
        return true
    }

    @JvmStatic
    fun isLanguageStepEnabled(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isWelcomeStepEnabled(): Boolean {
        resources
        return true
    }

    /** Login goes to the OAuth feature when no account is saved. */
    @JvmStatic
    fun isOAuthRoutingEnabled(): Boolean {
        resources
        return false
    }

    @JvmStatic
    fun isCleanCacheEnabled(): Boolean {
        resources
        return true
    }

    /** A disconnection with a session cookie logs out on the server first. */
    @JvmStatic
    fun isSessionCacheEnabled(): Boolean {
        resources
        return true
    }

    /** Inactivity before the session expires (SessionManager2: 15 minutes give 900000 ms). */
    @JvmStatic
    fun sessionTimeoutMinutes(): Int {
        resources
        return 15
    }

    /** Whether page tabs are laid out by the page engine's tab config (TabLayoutConfig.enabled). */
    @JvmStatic
    fun tabConfiguration(): Boolean = true

    @JvmStatic
    fun isTabScrollForced(): Boolean = false

    /** Whether the page engine's web pages are enabled (SdkConfig.enabled). */
    @JvmStatic
    fun webConfiguration(): Boolean = true

    /** Push subscription beyond push enrolment (SubscriptionTracker). */
    @JvmStatic
    fun isPushEnabled(): Boolean {
        resources
        return false
    }

    /** Web pages' download links ("GoTelechargement") open the download launcher. */
    @JvmStatic
    fun isDownloadInterceptionEnabled(): Boolean = true

    // Flags read by the first screens (onboarding, consent, login, menus, analytics), named as
    // their callers call them. Their values are not known; each is off, the plainest value its
    // callers allow, except the onboarding buttons, whose own layouts the resources carry.

    @JvmStatic
    fun isOnboardingButtonsEnabled(): Boolean = true

    /** The user's unique id is their login id; with CIN login it is their CIN (UserProfile). */
    @JvmStatic
    fun isCinLoginEnabled(): Boolean = false

    /** A pilot build prefixes the device id with "Pilot" (AuthToken). */
    @JvmStatic
    fun isPilotMode(): Boolean = false

    /** Whether the server's "sca" answer is ignored (UserDataParser). */
    @JvmStatic
    fun isScaDisabled(): Boolean = false

    /** Whether the contract's themes and status bar colour are applied (ThemeStatusBarCallbacks). */
    @JvmStatic
    fun isStatusBarThemeEnabled(): Boolean = false

    /** Whether an account's card number is shown (AccountDetails). */
    @JvmStatic
    fun isCardNumberEnabled(): Boolean = false


    /** isPfmEnabledOrDefault under the name its callers use. */
    @JvmStatic
    fun isPfmEnabled(pfmEnabled: Boolean): Boolean = isPfmEnabledOrDefault(pfmEnabled)

    @JvmStatic
    fun checksExistingEnrolment(): Boolean = false

    @JvmStatic
    fun checksYoungContract(): Boolean = false

    @JvmStatic
    fun isAccountActionsEnabled(): Boolean = false

    @JvmStatic
    fun isAccountQuickAccessEnabled(): Boolean = false

    /** Account screen's menu (MenuHelper): an account with a webid searches its operations (OperationSearchActivity). */
    @JvmStatic
    fun isAdvisorEnabled(): Boolean = true

    @JvmStatic
    fun isAltVersionLabel(): Boolean = false

    @JvmStatic
    fun isAlternateButtonLayout(): Boolean = false

    @JvmStatic
    fun isAlternateIdentificationEnabled(): Boolean = false

    /** Analytics trackers (AnalyticsTracker): on, so that a screen view reaches the tracker once the user consents. */
    @JvmStatic
    fun isAnalyticsEnabled(): Boolean = true

    @JvmStatic
    fun isConsentDurationEnabled(): Boolean = false

    @JvmStatic
    fun isConsentFlowEnabled(): Boolean = false

    @JvmStatic
    fun isCookieConsentFlagEnabled(): Boolean = false

    @JvmStatic
    fun isCookiesWithDclicEnabled(): Boolean = false

    @JvmStatic
    fun isDclicEnabled(): Boolean = false

    @JvmStatic
    fun isDclicInteractionsEnabled(): Boolean = false

    @JvmStatic
    fun isEnrolmentOfferedAlways(): Boolean = false

    /** An enrolled device list (UserEnrolment) marks the default device as the main one. */
    @JvmStatic
    fun isDefaultDeviceMarkerEnabled(): Boolean = true

    /** Pushes (PushRoutingActivity): marketing (ADOBE) and NOMO pushes are shown. */
    @JvmStatic
    fun isAdobeEnabled(): Boolean = true

    @JvmStatic
    fun isNomoEnabled(): Boolean = true

    /** Security pushes are routed for website and for mobile validations. */
    @JvmStatic
    fun isWebsiteUsageEnabled(): Boolean = true

    @JvmStatic
    fun isMobileUsageEnabled(): Boolean = true

    @JvmStatic
    fun isImportantMessageEnabled(): Boolean = false

    /** Login screen (IdentificationFragment): the language button opens the language picker. */
    @JvmStatic
    fun isLanguageButtonEnabled(): Boolean = true

    @JvmStatic
    fun isLinkStreamEnabled(): Boolean = false

    @JvmStatic
    fun isNewLoginFlow(): Boolean = false

    @JvmStatic
    fun isNewMenuEnabled(): Boolean = false

    @JvmStatic
    fun isPaylibEnabled(): Boolean = false

    @JvmStatic
    fun isSearchOperationEnabled(): Boolean = false

    @JvmStatic
    fun isSingleTabMode(): Boolean = false

    @JvmStatic
    fun isSpidMenuAlwaysShown(): Boolean = false

    @JvmStatic
    fun isSpidMenuEnabled(): Boolean = false

    @JvmStatic
    fun isSpidMenuShownInProdRqt(): Boolean = false

    @JvmStatic
    fun isTicketAuthEnabled(): Boolean = false

    @JvmStatic
    fun isTrackerEnabled(): Boolean = false

    @JvmStatic
    fun isTransparencyEnabled(): Boolean = false

    @JvmStatic
    fun isBiometricFlowEnabled(): Boolean = false

    @JvmStatic
    fun isContactSupportEnabled(): Boolean = false

    @JvmStatic
    fun isContrastThemeEnabled(): Boolean = false

    @JvmStatic
    fun isDisabled(): Boolean = false

    @JvmStatic
    fun isCoordinatesUpdateEnabled(): Boolean = false

    @JvmStatic
    fun isOtpDeliveryHelpEnabled(): Boolean = false

    @JvmStatic
    fun isRedesignEnabled(): Boolean = false

    @JvmStatic
    fun isRedirectionEnabled(): Boolean = false

    @JvmStatic
    fun isTransactionScreenDisabled(): Boolean = false

    @JvmStatic
    fun opensSettingsWithoutCredentials(): Boolean = false

    @JvmStatic
    fun prefillsSavedLoginId(): Boolean = false

    @JvmStatic
    fun showsBothLoginButtons(): Boolean = false

    @JvmStatic
    fun showsCreatePasswordButton(): Boolean = false

    @JvmStatic
    fun showsPinHint(): Boolean = false

    @JvmStatic
    fun treatsEnrolledFingerprintAsPin(): Boolean = false

    @JvmStatic
    fun usesIdentButtonsLayout(): Boolean = false

    @JvmStatic
    val isAnalyticsBlocked: Boolean = false

    @JvmStatic
    val isDefaultAnalyticsAllowed: Boolean = false

    @JvmStatic
    val isExemptByDefault: Boolean = false

    @JvmStatic
    val isLegacyCookieSet: Boolean = false

    @JvmStatic
    val isOptOutForced: Boolean = false

    @JvmStatic
    val isPianoAnalyticsAvailable: Boolean = false

    // Flags read by the start chain (page reloads, sheets, text case), named as their callers call
    // them. Their values are not known; each keeps the behaviour its callers describe as the usual one.

    /** Pages with a refresh-on-display rule are reloaded when shown again (FragmentTracker). */
    @JvmStatic
    fun isRefreshOnDisplayDisabled(): Boolean = false

    /** Bottom sheets show their title bar (ItemListDialog). */
    @JvmStatic
    fun isTitleBarEnabled(): Boolean = true

    /** A pending transaction opens its screen when an activity starts (TransactionHandler). */
    @JvmStatic
    fun isTransactionLaunchDisabled(): Boolean = false

    /** Fingerprint login is offered where the device has the hardware (BiometricHelper). */
    @JvmStatic
    fun isBiometricSupported(): Boolean = true

    @JvmStatic
    fun isBiometricDisabled(): Boolean = false

    /** Enrolled users sign in with password and PIN, not the PIN alone (BiometricHelper). */
    @JvmStatic
    fun isPinOnly(): Boolean = false

    /** Labels are shown in title case ("HELLO WORLD" as "Hello World", TextFormatter). */
    @JvmStatic
    fun isCaseFormattingEnabled(): Boolean = true
    // Flags read by the home, notification and accounts screens, named as their callers call
    // them. Their values are not known: each keeps its screen reachable where a job needs it,
    // else it is off.

    /** The accounts request is refreshed through PFM as isPfmEnabledOrDefault allows. */
    @JvmStatic
    fun isAccountsRefreshEnabled(pfmEnabled: Boolean): Boolean = isPfmEnabledOrDefault(pfmEnabled)

    /** Without the PFM refresh, accounts come from the cached accounts request. */
    @JvmStatic
    fun isOfflineEnabled(): Boolean = true




    @JvmStatic
    fun isTestEnvironment(): Boolean = !isProductionBuild()

    @JvmStatic
    fun isNotificationsEnabled(): Boolean = true

    @JvmStatic
    fun isOutageEnabled(): Boolean = true

    @JvmStatic
    fun isToolbarHelpEnabled(): Boolean = true

    @JvmStatic
    fun isAccountDetailsEnabled(): Boolean = true

    @JvmStatic
    fun isCharacteristicsDetailsEnabled(): Boolean = true

    @JvmStatic
    fun isCode10DetailsEnabled(): Boolean = true

    @JvmStatic
    fun isCreditDetailsEnabled(): Boolean = false

    @JvmStatic
    fun isLoanOverviewEnabled(): Boolean = false

    @JvmStatic
    fun isNativeAccountEnabled(): Boolean = false

    @JvmStatic
    fun isProductOverviewEnabled(): Boolean = true

    @JvmStatic
    fun isProfileHeaderEnabled(): Boolean = true

    // Profile menu (ProfileMenu): it shows the personal section with its web info pages,
    // documents and contacts, language, security, preferences, resume pages and operation
    // details; the other web entries and the documents redirect are not offered.
    @JvmStatic
    fun isPersonalSectionEnabled(): Boolean = true

    @JvmStatic
    fun isInfoPagesEnabled(): Boolean = true

    @JvmStatic
    fun isContactEnabled(): Boolean = true

    /** Documents open natively (DocumentsRouter), not through the redirect page. */
    @JvmStatic
    fun isDocumentsRedirectEnabled(): Boolean = false

    @JvmStatic
    fun isActivitiesEnabled(): Boolean = false

    @JvmStatic
    fun isCheckupEnabled(): Boolean = false

    @JvmStatic
    fun isLanguageEnabled(): Boolean = true

    /** A call-back request (CallbackRequest2) names the user's language ("nl" or "fr"). */
    @JvmStatic
    fun isLanguageParamEnabled(): Boolean = isLanguageEnabled()

    /** Application start (LifecycleRegistry): the account, navigation and language callbacks are registered. */
    @JvmStatic
    fun isScreenRouterEnabled(): Boolean = true

    @JvmStatic
    fun isNavigationRouterEnabled(): Boolean = true

    @JvmStatic
    fun isSessionTrackingEnabled(): Boolean = isLanguageEnabled()

    /** The analytics origin (OriginHeadersRequest) carries no federation suffix. */
    @JvmStatic
    fun isFederationEnabled(): Boolean = false

    /** Contract annexes (AnnexItemView): the label is underlined like a link and the file icon shown. */
    @JvmStatic
    fun isHtmlLabelEnabled(): Boolean = true

    @JvmStatic
    fun isAnnexIconEnabled(): Boolean = true

    /** The user may disconnect from every screen (BaseActivity2). */
    @JvmStatic
    fun isDisconnectDisabled(): Boolean = false

    /** Preferences are an entry of the menu, not of the personal section. */
    @JvmStatic
    fun showPreferencesInPersonalSection(): Boolean = false

    @JvmStatic
    fun showPreferencesInMenu(): Boolean = true

    @JvmStatic
    fun isResumeEnabled(): Boolean = true

    @JvmStatic
    fun isOperationDetailsEnabled(): Boolean = true

    /** Account operation rows (AccountOperationView): the title on one ellipsized line, dates without a short year. */
    @JvmStatic
    fun isSingleLineMode(): Boolean = true

    @JvmStatic
    fun isShortYearFormat(): Boolean = false

    @JvmStatic
    fun isIndustryEnabled(): Boolean = false

    @JvmStatic
    fun isSustainabilityEnabled(): Boolean = false

    /** Menu pages (MenuActivity) show their toolbar with the menu's title. */
    @JvmStatic
    fun showMenuToolbar(): Boolean = true

    @JvmStatic
    fun isAccountsNotificationEnabled(): Boolean = false

    @JvmStatic
    fun isAnnouncementsHidden(): Boolean = false

    @JvmStatic
    fun isAvailableAmountFeatureEnabled(): Boolean = false

    @JvmStatic
    fun isBackgroundOverlayEnabled(): Boolean = false

    @JvmStatic
    fun isBalanceChangeEnabled(): Boolean = false

    @JvmStatic
    fun isBalanceHelpDisabled(): Boolean = false

    @JvmStatic
    fun isBankConnectionsEnabled(): Boolean = false

    @JvmStatic
    fun isCardSummaryEnabled(): Boolean = false

    @JvmStatic
    fun isCheckAllEnabled(): Boolean = false

    @JvmStatic
    fun isCreditWidgetEnabled(): Boolean = false

    @JvmStatic
    fun isDepotEnabled(): Boolean = false

    @JvmStatic
    fun isDimeloEnabled(): Boolean = false

    @JvmStatic
    fun isEtalisOperationsEnabled(): Boolean = false

    @JvmStatic
    fun isIdTrackingEnabled(): Boolean = false

    @JvmStatic
    fun isIrccRedirectDisabled(): Boolean = false

    @JvmStatic
    fun isLimitTitleEnabled(): Boolean = false

    @JvmStatic
    fun isLoanWebEnabled(): Boolean = false

    @JvmStatic
    fun isLyfPayEnabled(): Boolean = false

    /** Toolbar help button (HelpEntryController): shown, it opens the help. */
    @JvmStatic
    fun isNeedHelpEnabled(): Boolean = true

    @JvmStatic
    fun isNewDetailsEnabled(): Boolean = false

    @JvmStatic
    fun isPagedMessagesEnabled(): Boolean = false

    @JvmStatic
    fun isPendingDisabled(): Boolean = false

    @JvmStatic
    fun isPinRequired(): Boolean = false

    @JvmStatic
    fun isReferenceTypeEnabled(): Boolean = false

    @JvmStatic
    fun isSecondWebViewEnabled(): Boolean = false

    @JvmStatic
    fun isTokenStatementEnabled(): Boolean = false

    @JvmStatic
    fun isUpcomingTransactionsEnabled(): Boolean = false

    @JvmStatic
    fun isWebViewEnabled(): Boolean = false

    @JvmStatic
    fun isWidgetAnimationEnabled(): Boolean = false

    @JvmStatic
    fun showCharacteristicsFirst(): Boolean = false

    /** Section titles of the characteristics and statement screens. */
    @JvmStatic
    fun isTitleVisible(): Boolean = true

    @JvmStatic
    val isCaprstEnabled: Boolean = false

    @JvmStatic
    val isLegacyNavigationEnabled: Boolean = false

    @JvmStatic
    val isLoanExtendedFieldsEnabled: Boolean = false

    @JvmStatic
    val isLoanLabelEnabled: Boolean = false

    @JvmStatic
    val isPayEnabled: Boolean = false
    /** Web pages (BaseWebFragment): the site's "#" page, the terms page and the success page end the page; bank teller and locator pages are not used. */
    @JvmStatic
    val isWebLinkCheckEnabled: Boolean = true

    @JvmStatic
    val isTermsEnabled: Boolean = true

    @JvmStatic
    val isSuccessCheckEnabled: Boolean = true

    @JvmStatic
    val isLocatorCheckEnabled: Boolean = false

    @JvmStatic
    val isBankTellerEnabled: Boolean = false

    /** Phone-link pages open in their own app (BaseWebFragment). */
    @JvmStatic
    val isPhoneLinkEnabled: Boolean = true
    /** Branch locator (PoiLocationActivity): branches are shown as a list; the map needs Play services. */
    @JvmStatic
    fun useMapView(): Boolean = false
    /** The contact bottom sheet (BottomSheetFragment2) lists its mail and contact entries. */
    @JvmStatic
    fun isBottomSheetEnabled(): Boolean = true
    /** Branch locator: the augmented-reality finder is not offered (FloatingActionHelper). */
    @JvmStatic
    fun isArEnabled(): Boolean = false
    /** Branch details (BranchDetailsFragment): the manager line, Saturday hours, the e-mail and phone rows and their buttons; no fax row and no link button. */
    @JvmStatic
    fun isEnabledFlag(): Boolean = true

    @JvmStatic
    fun isSaturdayVisible(): Boolean = true

    @JvmStatic
    fun isEmailEnabled(): Boolean = true

    @JvmStatic
    fun isPhoneEnabled(): Boolean = true

    @JvmStatic
    fun isFaxEnabled(): Boolean = false

    @JvmStatic
    fun isEmailActionEnabled(): Boolean = true

    @JvmStatic
    fun isPhoneActionEnabled(): Boolean = true

    @JvmStatic
    fun isLinkActionEnabled(): Boolean = false
    /** Branch locator (PoiStreamProvider): the search is not limited to cash machines. */
    @JvmStatic
    fun isAtmMode(): Boolean = false
    /** Branch list (BranchListFragment): a button goes back to the map when the map is shown. */
    @JvmStatic
    fun isReturnToMapEnabled(): Boolean = useMapView()
}
