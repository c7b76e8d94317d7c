/*
 * Builds the identification screen that nests the right login fragment for the stored accounts and
 * intent extras. onCreate loads the accounts, tints the activity from the selected account's
 * contract type, and on first creation may request a link stream that adds a compatibility card.
 * It also sets up developer-mode triggers and calls showFragment. createView fills in the version
 * label, the language button and the logo entrance animation. onResume and onPause register and
 * unregister the shake listener, and the FragmentFactory companion maps an account's login method
 * to a password or fingerprint fragment.
 */
package app.ui

import android.Manifest
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.util.Locale

class IdentificationFragment : DetailFragment() {

    private val layoutResId = com.cm_prod.bad.R.layout.re_fragment_identification_layout

    /**
     * Read lazily from the host activity's intent; it is null when there is no activity, no extra,
     * or the extra is not an AuthorizationRequest.
     */
    private val precheckData: AuthorizationRequest? by lazy {
        FragmentHelper.getAppCompatActivity(this)?.intent?.getSerializableExtra("EXTRA_OAUTH2_PRECHECK_DATA") as? AuthorizationRequest
    }

    /**
     * It is false whenever there is no precheck data.
     */
    private val readOnlyMode: Boolean by lazy { precheckData?.isReadOnlyAuthenticationMode ?: false }

    private val badId: String? by lazy { FragmentHelper.getAppCompatActivity(this)?.intent?.getSerializableExtra("BAD_ID_EXTRA") as? String }

    /**
     * It defaults to true when the extra is missing or not a Boolean, so only an explicit false
     * later triggers the user-not-found dialog.
     */
    private val userFound: Boolean by lazy { FragmentHelper.getAppCompatActivity(this)?.intent?.getSerializableExtra("EXTRA_IS_OAUTH2_USER_FOUND") as? Boolean ?: true }

    /**
     * Assigned at the start of onCreate; showFragment reads it, and reading it before onCreate
     * throws.
     */
    lateinit var accounts: ArrayList<Account4>

    private var sensorManager: SensorManager? = null
    /**
     * Holds the default accelerometer fetched in onCreate, which is the sensor the shake listener
     * is registered for.
     */
    private var lightSensor: Sensor? = null
    private var dialog: BottomSheetFragment<DimensionAware>? = null
    private var sensorListener: ShakeDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reinforced-login loading is requested only when precheck data exists and asks for it.
        accounts = CredentialRepository.loadAccounts(precheckData?.isReinforcedLoginRequired == true)
        // The theme is applied before super.onCreate and before any view is inflated, and the
        // status bar takes colorPrimaryDark as resolved from that new theme.
        BundleHelper.selectAccount(accounts)?.contractType?.let {
            activity?.setTheme(it.loginTheme)
            val typedValue = TypedValue()
            activity?.theme?.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
            activity?.window?.statusBarColor = typedValue.data
        }

        super.onCreate(savedInstanceState)

        // Nesting and sensor setup run only on first creation; after a restore the fragment
        // manager brings back the nested child itself.
        if (savedInstanceState == null) {
            if (FeatureFlags.isLinkStreamEnabled()) {
                StreamCache.requestStream(StreamSource().loadLinkStream(), object : BaseRouter() {
                    override fun handleCommand(key: StreamKey, result: SuccessResult) {
                        (result.response as? ActionDialog3)?.let {
                            // Index 0 places the compatibility card above any card added later by
                            // showFragment.
                            addElement(
                                MessageCard(activity, MessageCard.MessageType.COMPATIBILITY, it.title, it.message
                                        ?: "", it.spidLink?.url), 0)
                            if (FeatureFlags.isAppContextReady() && !SecurityFlowHelper.hasToken()) {
                                FragmentHelper.commitChildNow(this@IdentificationFragment, id = com.cm_prod.bad.R.id.fragment_holder)
                            }
                        }
                    }
                })
            }

            // The sensor fields stay null unless developer mode is available, so the onResume and
            // onPause sensor calls then do nothing.
            if (DeveloperModeRouter().canProcessFeature(FeatureTask.DEVELOPER_MODE_IS_AVAILABLE)) {
                sensorManager = ContextCompat.getSystemService(context!!, SensorManager::class.java)
                lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                dialog = DeveloperModeRouter().getFeatureEvents(DeveloperModeDialogKey.DEVELOPER_MODE_DIALOG)
                sensorListener = ShakeDetector()
                sensorListener?.setListener { showDialogIfNeeded() }
            }
            showFragment()
        }

        // Unlike the block above, this runs on every creation, restores included.
        activity?.let { ReviewFlow.showIfDisconnected(it) }
    }

    override val layoutId: Int get() {
        return com.cm_prod.bad.R.layout.re_fragment_identification_layout
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = super.createView(inflater, container, savedInstanceState)

        // The label's "version" placeholder is replaced with the app's version name, and a long
        // press logs the resulting text at info level.
        contentView.findViewById<BadTextView>(R.id.version)?.let {
            val label = if (FeatureFlags.isAltVersionLabel()) R.string.version_alt else R.string.version_label
            val version = Localizer.from(getString(label)).replace("version", ViewUtils.AppVersion.getVersionName(
                context))
                .build().toString()
            it.text = version
            it.setContentDescriptionUsingText(getString(R.string.version_description))
            it.setOnLongClickListener {
                ErrorLogs.logMessage(version, LogLevel.INFO)
                true
            }
        }

        // The language button is never set up in read-only authentication mode.
        if (FeatureFlags.isLanguageButtonEnabled() && !readOnlyMode) setupLanguageButton(contentView)

        // It falls back to -1 when the extra is absent; removing it makes later createView calls
        // read -1 instead of replaying the old logo position.
        val previousPosY = activity?.intent?.getFloatExtra("EXTRA_PREVIOUS_LOGO_Y_POS", -1.0f)
        activity?.intent?.removeExtra("EXTRA_PREVIOUS_LOGO_Y_POS")
        val logoHolder = contentView.findViewById<ViewGroup>(R.id.logo_holder)
        // The logo holder is hidden while a screen reader is active.
        if (AccessibilityAnnouncer.isScreenReaderActive() && logoHolder != null) {
            ShapeData.setVisible(logoHolder, false)
        }
        // The background is passed as null when the splash is enabled, and the language button is
        // passed as null when its flag is off.
        AuthHostActivity.animateLogoEntrance(previousPosY, logoHolder, contentView.findViewById(R.id.content),
            contentView.findViewById<ImageView>(R.id.background).let { if (SplashScreenStream().isSplashEnabled()) null else it },
            contentView.findViewById<View>(R.id.language_button).let { if (FeatureFlags.isLanguageButtonEnabled()) it else null })

        if (DeveloperModeRouter().canProcessFeature(FeatureTask.DEVELOPER_MODE_IS_AVAILABLE)) {
            // Three taps on the logo open the developer mode dialog
            logoHolder.setOnTouchListener(object : View.OnTouchListener {
                // The count lives in the listener and has no time window, so any three releases,
                // however far apart, open the dialog; returning true consumes every touch on the
                // holder.
                private var tapCount = 0
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_UP) {
                        tapCount++
                        if (tapCount == 3) {
                            tapCount = 0
                            showDialogIfNeeded()
                        }
                    }
                    return true
                }
            })
        }
        return contentView
    }

    override fun onResume() {
        super.onResume()
        // All stored accounts are checked, not the reinforced-only list from onCreate; if the
        // phone-state permission is refused, the activity is finished.
        if (CredentialRepository.loadAccounts().any { it.hasReinforcedLogin() } && !PushEnrolmentFlow.isEligible())
            activity?.let { activity ->
                PermissionChecker().requestPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    ?.subscribe { if (!it.granted) activity.finish() }

            }
        // Registered in onResume and removed in onPause, so shakes are only detected while the
        // fragment is resumed.
        sensorManager?.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onPause() {
        sensorManager?.unregisterListener(sensorListener)
        super.onPause()
    }

    private fun showFragment() {
        // Existing cards are cleared first, so at most one important-message card sits above the
        // nested fragment.
        removeAllElements()
        showImportantMessage()
        if (FeatureFlags.isAlternateIdentificationEnabled()) {
            FragmentHelper.addNestedFragment(this, AlternateIdentificationFragment.newInstance(), R.id.fragment_holder)
        } else {
            // Example: with badId "42", accounts with ids 1 and 42 and userFound true, account 42
            // is used. With an empty badId it falls through to the first account, and with no
            // accounts at all it uses the default password fragment with no account.
            val fragment =
                    if (!badId.isNullOrEmpty() && accounts.isNotEmpty() && userFound) {
                        // Uses the account whose id equals badId, or the first account when none
                        // matches.
                        (accounts.firstOrNull { it.id.equals(badId) } ?: accounts.first()).let { FragmentFactory.createFragment(FragmentFactory.getLoginType(it), it) }
                    } else if (accounts.isEmpty()) {
                        FragmentFactory.createDefaultFragment()
                    } else {
                        FragmentFactory.createFragment(FragmentFactory.getLoginType(accounts.first()), accounts.first())
                    }
            FragmentHelper.addNestedFragment(this, fragment, R.id.fragment_holder)
        }
        // The dialog appears only when a badId was passed and the extra explicitly says the user
        // was not found; the account fragment above is still added.
        if (!badId.isNullOrEmpty() && !userFound) {
            FragmentHelper.showDialogSafely(this, ImportantMessageDialog.create(
                getString(R.string.oauth2_user_not_found_title),
                Localizer.fromResource(R.string.oauth2_user_not_found_message).put("appname",
                    decodedString(com.cyvaren.R.string.app_name)).build().toString(),
                decodedString(R.string.tab_identification), true))
            AnalyticsTracker.trackInteractionIds(R.string.analytics_category_general_content,
                R.string.analytics_action_oauth2_redirect_id, R.string.oauth2_user_not_found_message,
                subspaceId = R.string.analytics_logic_oauth2_entity, spaceId = R.string.analytics_logic_oauth2_entity)
        }
    }

    private fun showImportantMessage() {
        when {
            // Precheck data takes precedence over the feature flag, so only one of the two cards
            // is ever added.
            precheckData != null -> addElement(MessageCard(activity, MessageCard.MessageType.IMPORTANT_MESSAGE,
                getString(R.string.oauth2_error_fast_login_title), getString(R.string.oauth2_error_fast_login_message)))
            FeatureFlags.isImportantMessageEnabled() -> addElement(MessageCard(activity, MessageCard.MessageType.IMPORTANT_MESSAGE,
                getString(R.string.important_message_title), getString(R.string.important_message_message)))
        }
    }

    private fun setupLanguageButton(contentView: View) {
        contentView.findViewById<Button>(R.id.language_button).apply {
            visibility = View.VISIBLE
            // Locale.ROOT keeps the uppercase language code independent of the device locale.
            text = LanguageRegistry.getCurrent().language.uppercase(Locale.ROOT)
            // When the fragment has no activity, the lambda returns without showing the picker.
            setOnClickListener { BundleHelper.showDialog(activity ?: return@setOnClickListener, LanguagePickerDialog.newInstance()) }
        }
    }

    /**
     * Returns null when no developer dialog was created; the isShowing check stops a shake and a
     * triple tap from showing it twice.
     */
    private fun showDialogIfNeeded(): Unit? = dialog?.let {
        if (it.dialog?.isShowing != true) {
            activity?.let { activity -> BundleHelper.showDialog(activity, it) }
        }
    }

    /**
     * Being the companion, FragmentFactory is what the unqualified FragmentFactory calls in
     * showFragment resolve to.
     */
    companion object FragmentFactory {

        fun getLoginType(account: Account4) = CredentialRepository.getLoginType(account)

        fun createDefaultFragment(): Fragment {
            return createFragmentForId()
        }

        fun createFragment(loginMethod: LoginMethod, account: Account4): Fragment {
            // The when covers both LoginMethod values, so every login type maps to a fragment.
            return when (loginMethod) {
                LoginMethod.PASSWORD -> createFragmentForId(account)
                LoginMethod.FINGERPRINT -> createFingerprintFragment(account)
            }
        }

        /**
         * Both parameters default to null; createDefaultFragment relies on this to build a
         * password fragment with no account and no id.
         */
        fun createFragmentForId(account: Account4? = null, badId: String? = null): Fragment {
            return LoginPasswordFragment.newInstance(account, badId)
        }

        private fun createFingerprintFragment(account: Account4): Fragment {
            return FingerprintLoginFragment.newInstance(account)
        }
    }
}
