/*
 * Builds the password or PIN step of a login form on top of IdentificationFragment2, choosing its
 * layout and bottom-button arrangement from feature flags and the user's account type. loadContent
 * adds either a free-text password field or a PIN screen, plus a remember-me switch, and a shared
 * textWatcher enables the submit button as the inputs change. Once validation passes,
 * submitPassword resolves the stored credential and calls login with a password or PIN auth
 * method. Service errors clear the input and may replace the activity with a retry gate. After
 * login, addWorkflowIntents may append an onboarding intent.
 */
package app.ui

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import androidx.core.app.TaskStackBuilder
import app.ui.Account4.AccountType
import com.cm_prod.bad.R

open class LoginPasswordFragment : IdentificationFragment2() {
    companion object {

        /**
         * The message is stored under "EXTRA_MESSAGE" and read back lazily by messageArgument,
         * where it takes precedence over every other banner text in getDeepLinkParameters.
         */
        fun newInstance(user: Account4?, message: String?): LoginPasswordFragment {
            val fragment = LoginPasswordFragment()
            val args = Bundle().withSerializable("EXTRA_USER", user).withSerializable("EXTRA_MESSAGE", message)
            fragment.arguments = args
            return fragment
        }

        /**
         * Shows a confirmation prompt through the fingerprint helper. On confirmation, if the
         * settings flag is on and no stored credentials exist, it opens the phone settings and
         * stops. Otherwise it sets the user's type to DEFAULT and shows the nested password
         * fragment.
         */
        private fun showResetDialog(fragment: LoginPasswordFragment, els: View) {
            SecurityFlowHelper.showFingerprintPrompt(
                fragment.activity,
                fragment.getUser(),
                R.string.reset_fingerprint_dialog_title,
                R.string.dialog_check_settings_tv_ok,
                R.string.dialog_check_settings_tv_cancel,
                {
                    if (FeatureFlags.opensSettingsWithoutCredentials()) {
                        val credentialsNew = CredentialRepository().getCredentials()
                        if (credentialsNew.isEmpty()) {
                            SecurityFlowHelper.openPhoneSettings(fragment.context)
                            // The labeled return leaves only the lambda, so the account type is
                            // not changed and the nested fragment is not shown in this case.
                            return@showFingerprintPrompt
                        }
                    }
                    fragment.getUser().type = AccountType.DEFAULT
                    fragment.showPasswordNestedFragment()
                })
        }

        /**
         * Opens an in-app web page with a close button, whose URL is the API root URL followed by
         * a string resource, then records an analytics event built from three string resource ids.
         */
        private fun openCreatePasswordHelp(fragment: LoginPasswordFragment, group: ViewGroup, view: View) {
            val context = group.context

            fragment.startActivity(
                WebActivity.Companion.createIntent(
                    context,
                    fragment.getString(R.string.re_horton_v_token),
                    ApiHostProvider.getRootUrl() + fragment.getString(R.string.re_horton_data),
                    showCloseButton = true
                )
            )
            AnalyticsTracker.trackEventIds(
                R.string.re_ivy_entity,
                R.string.re_tell_pane_subpanel,
                R.string.re_wow_which_coding_path
            )
        }
    }

    var passwordInput: HintedInputField? = null
        private set
    private var redeemButton: ButtonItem2? = null
    private var rememberSwitch: CheckBoxItem? = null
    /**
     * Under the new login flow, these return codes make handleServiceError leave this form for the
     * retry gate. For example, 1134 matches and 1137 does not.
     */
    private val retryErrorCodes = listOf(1133, 1134, 1135, 1136)
    /**
     * Being lazy, this reads arguments on first use, after newInstance has set them. The safe cast
     * yields null when the extra is missing or is not a String.
     */
    private val messageArgument by lazy {
        arguments?.getSerializable("EXTRA_MESSAGE") as? String
    }

    override fun onResume() {
        super.onResume()
        activity?.let { AccessibilityItem.setActivityTitle(it, getString(R.string.iap_reset_password)) }
    }

    /**
     * After building the parent view, any text from getDeepLinkParameters is shown as an
     * important-message card inside message_holder. With both refactor flags off, the strength
     * meter view is hidden and the secondary button centered. With the alternate layout on and
     * showsBothLoginButtons off, the secondary button is hidden and the meter view centered. Every
     * other flag combination keeps the inflated arrangement.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val subtotalView = super.createView(inflater, container, savedInstanceState)
        getDeepLinkParameters()?.let { message ->
            val messageCard = MessageCard(
                activity,
                MessageCard.MessageType.IMPORTANT_MESSAGE,
                getString(R.string.re_wipe_can),
                message
            )
            val holder = subtotalView.findViewById<ViewGroup>(R.id.message_holder)
            holder.addView(messageCard.createView(LayoutInflater.from(context), holder))
        }

        val bk10Refactor = FeatureFlags.isNewLoginFlow()
        val bk14Refactor = FeatureFlags.isAlternateButtonLayout()

        // Only one of the two bottom buttons is shown; the remaining one gets centered
        if (!bk10Refactor && !bk14Refactor) {
            passwordStrengthMeterView?.let { ViewUtils.setVisible(it, false) }
            val meterParams = secondaryButtonView?.layoutParams as? RelativeLayout.LayoutParams
            meterParams?.addRule(RelativeLayout.CENTER_HORIZONTAL)
        } else if (bk14Refactor && !FeatureFlags.showsBothLoginButtons()) {
            secondaryButtonView?.let { ViewUtils.setVisible(it, false) }
            val strengthMeterParams = passwordStrengthMeterView?.layoutParams as? RelativeLayout.LayoutParams
            // Passing 0 as the anchor removes the right-alignment rule, which would otherwise
            // conflict with horizontal centering.
            strengthMeterParams?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            strengthMeterParams?.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }

        return subtotalView
    }

    /**
     * ident_buttons is used when read-only mode applies or the ident-buttons flag is on; only when
     * both are false is the parent's layout kept.
     */
    override fun getLayoutResId(): Int =
        when {
            !isReadOnlyModeFlag() && !FeatureFlags.usesIdentButtonsLayout() -> super.getLayoutResId()
            else -> R.layout.ident_buttons
        }

    /**
     * navigateToRecap runs after the parent has loaded its content, so the parent's elements come
     * first. A saved login id, if one exists, then pre-fills the username field when the flag
     * allows it.
     */
    override fun loadContent() {
        super.loadContent()
        navigateToRecap()
        if (FeatureFlags.prefillsSavedLoginId()) {
            CredentialRepository.getSavedLoginId()?.let {
                usernameInput?.value = it
            }
        }
    }

    /**
     * The username field is editable only when no login id is known. The secondary action serves
     * as the submit button and starts disabled until textWatcher enables it. Account types
     * accepted by isOauth2UserFoundValue get a free-text password field; all others get the PIN
     * screen, which receives the button as its callback.
     */
    open fun navigateToRecap() {
        usernameInput?.isEnabled = loginId.isNullOrBlank()
        usernameInput?.addTextWatcher(textWatcher)

        redeemButton = getSecondaryAction()
        redeemButton?.isEnabled = false

        if (isOauth2UserFoundValue()) {
            setupTextPasswordInput()
        } else {
            setupPasswordInput(redeemButton)
        }
        rememberSwitch = addElement<CheckBoxItem>(
            CheckBoxItem(
                R.layout.re_element_login_form_switch, CredentialRepository.isRememberEnabled(getUser().id),
                getFragmentString(R.string.token_remember_me)
            )
        )
        // The shown value is getLoginTitle's result, which replaces the stored preference that was
        // passed to the constructor.
        rememberSwitch?.value = getLoginTitle()
        // Each toggle writes the new value to the repository, keyed by the user id.
        rememberSwitch?.listeners?.add { newValue: Boolean ->
            CredentialRepository.setRememberEnabled(getUser().id, newValue)
        }

        passwordInput?.setTitle(getPasswordFieldTitle())

        // Only NEW accounts with the flag on get the create-password button. If the fragment's
        // view is still null, nothing is shown.
        if (FeatureFlags.showsCreatePasswordButton() && getUser().type == AccountType.NEW) {
            view?.run {
                val holder = findViewById<ViewGroup>(R.id.create_password_button_holder)
                holder?.let {
                    it.visibility = View.VISIBLE
                    it.findViewById<StyledMaterialButton>(R.id.lisa_button)?.setOnClickListener { view ->
                        openCreatePasswordHelp(this@LoginPasswordFragment, holder, view)
                    }
                }
            }
        }
    }

    override fun clearInputs() {
        passwordInput?.value = null
    }

    /**
     * Kotlin's && binds tighter than ||, so with no user value the reset text applies in two
     * cases. The first is a PIN_CODE account that does not require retyping. The second is an
     * enrolled FINGERPRINT account while the flag treats such accounts as PIN.
     */
    override fun getHelpText() =
        if (!hasUserValue && (!getUser().requiresPasswordRetyping() && getUser().type == AccountType.PIN_CODE ||
                FeatureFlags.treatsEnrolledFingerprintAsPin() && getUser().type == AccountType.FINGERPRINT &&
                PushEnrolmentFlow.hasEnrolment(getUser().uniqueId))) {
            getString(R.string.reset_fingerprint_button)
        } else {
            super.getHelpText()
        }

    /**
     * This uses the same condition as getHelpText, so the reset label and the reset dialog appear
     * together. Changing only one of them would pair the label with the wrong action.
     */
    override fun createHelpClickListener() =
        when {
            !hasUserValue && (!getUser().requiresPasswordRetyping() && getUser().type == AccountType.PIN_CODE ||
                FeatureFlags.treatsEnrolledFingerprintAsPin() && getUser().type == AccountType.FINGERPRINT &&
                PushEnrolmentFlow.hasEnrolment(getUser().uniqueId)) -> {
                View.OnClickListener { showResetDialog(this@LoginPasswordFragment, it) }
            }

            else -> {
                super.createHelpClickListener()
            }
        }

    /**
     * True only with the flag on, a NEW account, and a first stored credential whose contract type
     * is not YOUNG. An empty credential list also yields true, because the null contract type is
     * not equal to YOUNG.
     */
    private fun isReadOnlyModeFlag(): Boolean =
        FeatureFlags.checksYoungContract() && getUser().type == AccountType.NEW &&
            CredentialRepository.loadCredentials().firstOrNull()?.contractType != ContractType.YOUNG

    private fun setupTextPasswordInput() {
        passwordInput = addElement<HintedInputField>(
            TextInputFormItem(R.layout.re_element_login_form_textinput, getFragmentString(R.string.iap_current_password_activation_code), inputType = InputField.InputType.PASSWORD)
        )
        // An empty password then fails validation with this message, which reaches
        // onInvalidFields.
        passwordInput?.getItems()?.add(RequiredValidator(getFragmentString(R.string.token_enter_your_password)))
        passwordInput?.addTextWatcher(textWatcher)
        passwordInput?.editText?.let { AccessibilityItem.setTextDescription(it, null) }
    }

    private fun setupPasswordInput(callback: ButtonItem2?) {
        // The non-null assertion and the cast throw if addElement returns null or something that
        // is not a PinLoginScreen.
        passwordInput = addElement<HintedInputField>(PinLoginScreen())
        (passwordInput!! as PinLoginScreen).setCallback(callback)
    }

    override fun onAllFieldsValid() {
        submitPassword()
    }

    override fun onLoginMessage(message: String?) {
        submitPassword(message)
    }

    /**
     * Uses the stored credential matching loginId, falling back to the current user. A null field
     * value is sent as an empty string, and NEW accounts log in as DEFAULT. For example, a stored
     * PIN_CODE credential without a retyping requirement logs in as PIN_CODE with
     * AuthMethod.PINCODE.
     */
    fun submitPassword(message: String? = null) {
        val credential = CredentialRepository.loadCredentials().firstOrNull { it.id == loginId }
            ?: getUser()

        val pswValue = passwordInput?.value ?: ""
        val accountType = if (credential.type == AccountType.NEW) AccountType.DEFAULT else credential.type

        login(pswValue, accountType, resolveAuthMode(credential), message)
    }

    /**
     * A retyping requirement overrides everything else, so a PIN_CODE account that must retype
     * uses PASSWORD. Otherwise PIN_CODE accounts, and enrolled FINGERPRINT accounts while the flag
     * treats them as PIN, use PINCODE; every other account uses PASSWORD.
     */
    private fun resolveAuthMode(account: Account4) =
        when {
            account.requiresPasswordRetyping() -> AuthMethod.PASSWORD
            account.type == AccountType.PIN_CODE ||
                FeatureFlags.treatsEnrolledFingerprintAsPin() && account.type == AccountType.FINGERPRINT &&
                    PushEnrolmentFlow.hasEnrolment(account.uniqueId) -> AuthMethod.PINCODE
            else -> AuthMethod.PASSWORD
        }

    /**
     * Only the first failure on the password or username field is shown, and failures on other
     * fields are ignored. The message goes to the field's input layout, a focus event is sent for
     * screen readers, and PasswordErrorWatcher hides the message on the next edit.
     */
    override fun onInvalidFields(fails: List<Validator>) {
        val failure = fails.firstOrNull { it.field == passwordInput || it.field == usernameInput }
            ?: return
        val errorField = failure.field as? HintedInputField

        errorField?.textInputLayout?.error = failure.message
        errorField?.let { it.textInputLayout?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
        errorField?.addTextWatcher(PasswordErrorWatcher(errorField))
    }

    /**
     * The inputs are cleared on every error. Under the new login flow, listed codes open the gate
     * screen, with the return code inserted into its title, and finish the current activity.
     */
    override fun handleServiceError(error: ErrorResult) {
        clearInputs()
        if (FeatureFlags.isNewLoginFlow() && retryErrorCodes.contains(error.returnCode)) {
            val context = requireContext()
            val messageTitleText = Localizer.from(R.string.password_reset_failed_title).put("value", error.returnCode).toString()
            startActivity(
                SecurityGateActivity.createIntent(
                    context, messageTitleText, buttonText = getFragmentString(R.string.topics_retry)
                )
            )
            activity?.finish()
        }
    }

    /**
     * True selects the text password field and false selects the PIN screen. For example, an
     * enrolled FINGERPRINT account gets the PIN screen when the flag treats it as PIN, unless
     * retyping is required. A PIN_CODE account gets the text field only when it has no enrolment.
     */
    private fun isOauth2UserFoundValue() =
        getUser().type == AccountType.NEW ||
            getUser().type == AccountType.DEFAULT ||
            getUser().type == AccountType.PASSWORD_AND_PIN_CODE ||
            getUser().type == AccountType.FINGERPRINT &&
                PushEnrolmentFlow.hasEnrolment(getUser().uniqueId) && !FeatureFlags.treatsEnrolledFingerprintAsPin() ||
            getUser().type == AccountType.FINGERPRINT && !PushEnrolmentFlow.hasEnrolment(getUser().uniqueId) ||
            getUser().type == AccountType.PIN_CODE && !PushEnrolmentFlow.hasEnrolment(getUser().uniqueId) ||
            getUser().requiresPasswordRetyping()

    /**
     * Used as the remember switch's value. It is true only for accounts that are neither NEW nor
     * FINGERPRINT, with biometrics enabled, no pending fingerprint update and no user value.
     */
    private fun getLoginTitle() =
        getUser().type != AccountType.NEW && getUser().type != AccountType.FINGERPRINT &&
            BiometricHelper.isBiometricEnabled() && !getUser().requiresFingerprintUpdate() && !hasUserValue

    /**
     * All three checks must pass before addWorkflowIntents adds onboarding. A null state gives a
     * null status, which passes only when the always-offer flag is on.
     */
    private fun handleLoginResponse(state: LoginWorkflowState?) =
        isEnrolmentEligible(state?.checkEnrolmentResponse) && BiometricHelper.isBiometricEnabled() && getBadIdValue()

    // New accounts always qualify; others need the remember switch on or a pending fingerprint update
    open fun getBadIdValue(): Boolean {
        // If rememberSwitch is null, the switch counts as off.
        val match = CredentialRepository().getCredentials().firstOrNull { loginId == it.id } ?: getUser()
        return match.type == AccountType.NEW ||
            match.type != AccountType.FINGERPRINT && rememberSwitch?.value == true ||
            match.type == AccountType.FINGERPRINT && match.requiresFingerprintUpdate()
    }

    /**
     * The always-offer flag alone is enough. Otherwise the check flag must be on and the existing
     * enrolment must be reported as enrolled, so a null status gives false.
     */
    private fun isEnrolmentEligible(status: EnrolmentStatus?) =
        FeatureFlags.isEnrolmentOfferedAlways() ||
            FeatureFlags.checksExistingEnrolment() && status?.existsEnrolment?.isEnrolled == true

    /**
     * Returns the first non-null of the constructor message, the retyping text, the
     * fingerprint-update text and the PIN hint. createView shows the result as the message card.
     */
    open fun getDeepLinkParameters() =
        messageArgument
            ?: getUser().requiresPasswordRetypingText
            ?: getUser().requiresFingerprintUpdateText
            ?: getPinHintText()

    /**
     * Yields null unless the account is PIN_CODE and the hint flag is on, so the chain in
     * getDeepLinkParameters can end with no card.
     */
    private fun getPinHintText() =
        if (getUser().type == AccountType.PIN_CODE && FeatureFlags.showsPinHint()) {
            EncodedStringLoader.getDecodedString(R.string.scan_pin_code)
        } else {
            null
        }

    /**
     * The parent's intents are added when either enrolment flag is on. With both flags off, only
     * the onboarding intent can be added. The onboarding intent receives the typed password only
     * when the existing-enrolment flag is off; otherwise it receives null.
     */
    override fun addWorkflowIntents(stackBuilder: TaskStackBuilder, response: LoginWorkflowState?) {
        if (FeatureFlags.isEnrolmentOfferedAlways()) {
            super.addWorkflowIntents(stackBuilder, response)
        } else if (FeatureFlags.checksExistingEnrolment()) {
            super.addWorkflowIntents(stackBuilder, response)
        }
        if (handleLoginResponse(response)) {
            activity.audits(loginId) { activity, deviceId ->
                val passwordValueString = if (FeatureFlags.checksExistingEnrolment()) null else passwordInput?.value
                stackBuilder.addNextIntent(OnboardingActivity.Companion.createIntent(activity, deviceId, passwordValueString))
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.re_fragment_login_form_password

    override val stringSubmitButtonId: Int
        get() = R.layout.re_element_login_form_button

    // Enables the submit button once both inputs hold text, or always when a screen reader is active
    private val textWatcher = object : TextWatcherExtension {
        // For example, with no username field and a password of "1234" the button is enabled. A
        // blank username keeps it disabled unless a screen reader is active.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            redeemButton?.isEnabled =
                AccessibilityAnnouncer.isScreenReaderActive() ||
                    ((usernameInput == null || usernameInput?.value.isNullOrBlank().not()) &&
                        passwordInput?.value.isNullOrBlank().not())
        }
    }

    /**
     * Turning error display off hides the message that onInvalidFields set, as soon as the user
     * edits the field.
     */
    class PasswordErrorWatcher(private val passwordInput: HintedInputField) : TextWatcherExtension {
        override fun afterTextChanged(editable: Editable) {
            passwordInput.textInputLayout?.isErrorEnabled = false
        }
    }
}
