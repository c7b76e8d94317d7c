/*
 * Builds a form for creating or changing a password with three fields: the current password, a new
 * password whose child rule items show pass or fail icons, and a confirmation. A titled list of
 * the same rules with explanation text follows the fields. On every edit, three text watchers
 * re-run the rule checks and the mismatch check, and enable the validate button only when every
 * rule passes and both new entries match. When the base form reports all fields valid, the three
 * values are sent as a change-password stream request, and PasswordChangeCallback routes the
 * result.
 */
package app.ui

import com.cm_prod.bad.R
import java.util.Locale

@ScreenTitle(R.string.password_form_fragment_id)
class PasswordFormFragment : FormFragment3() {

    private var currentPasswordField    : TextInputFormItem?      = null
    private var newPasswordField        : TextInputFormItem?      = null
    private var confirmPasswordField    : TextInputFormItem?      = null
    private var progressController      : ButtonItem2? = null

    /**
     * Evaluated once at construction from the screen reader state, while rebuildItems queries that
     * state again on its own.
     */
    override val showInitialFragment = AccessibilityAnnouncer.isScreenReaderActive()

    /**
     * A missing activity, missing extras or missing key all give false, which selects the creation
     * titles and hints rather than the change ones.
     */
    private val startedFromSettings by lazy {
        activity?.intent?.extras?.getBoolean("EXTRA_START_FROM_SETTINGS") ?: false
    }

    /**
     * Null when the extra is absent or holds another type, and passed as is into the
     * change-password request.
     */
    private val loginResponse by lazy {
        activity?.intent?.extras?.getSerializable("EXTRA_LOGIN_RESPONSE") as? LoginWorkflowState
    }

    // Read once when the fragment is created.
    private val numericPassword = FeatureFlags.isNumericPasswordEnabled()

    /**
     * Lazy, so one router instance is built on the first submit and reused for later requests.
     */
    private val callback by lazy {
        PasswordChangeCallback(this)
    }

    fun isShowInitialFragment(): Boolean {
        return showInitialFragment
    }

    override val layoutId: Int get() {
        return R.layout.re_fragment_form_layout_light
    }

    override val adjustResizeEnabled: Boolean get() {
        return true
    }

    override fun fillView() {
        // Main title.
        addElement(HeaderItem(if (!startedFromSettings) getString(R.string.password_creation_title) else getString(R.string.password_change_title)))
        addElement(SpacerFormItem(getString(R.string.password_creation_info)))

        // In creation mode this field shows the create_pin_hint text instead of the old-password
        // hint, and it is required in both modes.
        currentPasswordField = addElement(TextInputFormItem(hint = if (!startedFromSettings) getFragmentString(R.string.create_pin_hint) else getFragmentString(R.string.password_creation_old_password_hint), inputType = passwordInputType, maxLength = passwordMaxLength))
            .apply {
                getItems().add(RequiredValidator(getFragmentString(R.string.password_creation_old_password_error)))
                addTextWatcher(currentPasswordWatcher)
            }

        // The rule items created here have no explanation text and become children of this field,
        // and checkRules reads only these children.
        newPasswordField = addElement(TextInputFormItem(R.layout.re_element_item_form_textinput_rules, getFragmentString(R.string.password_creation_new_password_hint), inputType = passwordInputType, maxLength = passwordMaxLength))
            .apply {
                createFields(false).forEach {
                    addChildren(PasswordRuleItem(it.invalidIconRes, it.validIconRes, validator = it.validator))
                }
                addTextWatcher(newPasswordWatcher)
                getItems().add(RequiredValidator(getFragmentString(R.string.password_creation_new_password_error)))
            }

        confirmPasswordField = addElement(TextInputFormItem(hint = getFragmentString(R.string.password_confirm_hint), inputType = passwordInputType, maxLength = passwordMaxLength))
            .apply {
                addTextWatcher(confirmWatcher)
                getItems().add(RequiredValidator(getFragmentString(R.string.password_confirm_error)))
            }

        // Runs after the three fields are added, because its insert position depends on how many
        // elements already exist.
        rebuildItems()

        // The validate button starts disabled, and only the watchers below enable it.
        progressController = addValidateCancelButtons(getFragmentString(R.string.button_bar_validate)).first
        showProgress(false)
    }

    private val newPasswordWatcher = object : TextWatcherExtension {
        // Updates both sets of rule items: the explanation list held in elements and the icons
        // under the field.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Check the new password fulfills all the rules.
            val passwordRulesOK = checkRules(s.toString())

            val confirmPassword = confirmPasswordField?.editText?.text.toString()

            // Update the rule items with the new value.
            elements.forEach {
                (it as? PasswordRuleItem)?.updateState(s.toString())
            }
            newPasswordField?.children?.forEach {
                (it as? PasswordRuleItem)?.updateState(s.toString())
            }
            // If password rules are not OK we need to display an error message.
            if (passwordRulesOK == true || s.isEmpty()) newPasswordField?.setErrorText(null) else newPasswordField?.setErrorText(getString(R.string.password_rule_error))

            validateConfirmation(s.toString(), confirmPassword)

            // The validate button is enabled only when the rules are met and the 2 passwords are the same.
            showProgress(s.toString() == confirmPassword && passwordRulesOK == true)
        }
    }

    private val confirmWatcher = object : TextWatcherExtension {
        // Mirrors the new-password watcher from the other side, so editing either field refreshes
        // the mismatch error and the button state.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val newPassword = newPasswordField?.editText?.text.toString()
            validateConfirmation(newPassword, s.toString())

            val passwordRulesOK = checkRules(newPassword)

            // The validate button is enabled only when the rules are met and the 2 passwords are the same.
            showProgress(s.toString() == newPassword && passwordRulesOK == true)
        }
    }

    private val currentPasswordWatcher = object : TextWatcherExtension {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Remove previous error if any.
            // As soon as the user starts typing a value, we can remove an eventual display error.
            if (s.isNotEmpty()) currentPasswordField?.setErrorText(null)
        }
    }

    /**
     * Sets the mismatch error only when both values are non-blank and differ: "abc" against ""
     * clears it, and "abc" against "abd" sets it.
     */
    private fun validateConfirmation(newPassword: String, confirmationPassword: String) {
        if (newPassword.isNotBlank() && confirmationPassword.isNotBlank()) {
            if (newPassword != confirmationPassword) confirmPasswordField?.setErrorText(getString(R.string.password_confirm_different_error)) else confirmPasswordField?.setErrorText(null)
        } else {
            confirmPasswordField?.setErrorText(null)
        }
    }

    /**
     * Returns null when the field or its children are absent, and callers treat that as failing
     * through == true. A field with no rule children passes, since all() on an empty list is true.
     */
    private fun checkRules(password: String): Boolean? {
        return newPasswordField?.children?.let{it.filterIsInstance(PasswordRuleItem::class.java).all { item -> item.isValid(password) } }
    }

    /**
     * explanationFilled picks empty texts for the icon children or localized explanations for the
     * listed rules, and each call builds fresh items with the same validators.
     */
    private fun createFields(explanationFilled: Boolean): List<PasswordRuleItem> {
        if (numericPassword) {
            val passwordNumericRule    = if (explanationFilled) Localizer.from(R.string.new_pin_failed_msg).put("number", 6).format().toString() else ""

            // Each repetition of the group consumes a digit, so at least six digits are needed
            // anywhere: "12345a" fails and "123456" passes.
            return listOf(PasswordRuleItem(
                    R.drawable.re_rejected_icon, R.drawable.re_checked_icon,
                    passwordNumericRule)       { password -> "(.*\\d.*){6}".toRegex().containsMatchIn(password) }
            )
        } else {
            val passwordLetterRule      = if (explanationFilled) getFragmentString(R.string.new_password_failed_msg_letter) else ""
            val passwordNumberRule      = if (explanationFilled) getFragmentString(R.string.new_password_failed_msg_number) else ""
            val passwordLengthRule      = if (explanationFilled) resources.getString(R.string.new_password_failed_msg_size, 8) else ""
            val passwordRepetitionRule  = if (explanationFilled) resources.getString(R.string.new_password_failed_msg_repetition, 3) else ""
            val passwordCommonRule      = if (explanationFilled) getFragmentString(R.string.new_password_failed_msg_common) else ""

            // Requires both a lowercase and an uppercase ASCII letter, a digit, at least 8
            // characters, no character three times in a row, and an input not listed in
            // commonPasswords.
            return listOf(
                    PasswordRuleItem(
                    R.drawable.re_rejected_letter_icon, R.drawable.re_checked_letter_icon,
                    passwordLetterRule)     { password -> "(.*[a-z].*)".toRegex().containsMatchIn(password) && "(.*[A-Z].*)".toRegex().containsMatchIn(password) },

                    PasswordRuleItem(
                    R.drawable.re_rejected_icon, R.drawable.re_checked_icon,
                    passwordNumberRule)     { password -> "(.*\\d.*)".toRegex().containsMatchIn(password) },

                    PasswordRuleItem(
                    R.drawable.re_rejected_length_icon, R.drawable.re_checked_length_icon,
                    passwordLengthRule)     { password -> password.length >= 8 },

                    PasswordRuleItem(
                    R.drawable.re_rejected_repetition_icon, R.drawable.re_checked_repetition_icon,
                    passwordRepetitionRule) { password -> !hasRepeatingRun(password, 3) },

                    PasswordRuleItem(
                    R.drawable.re_rejected_common_icon, R.drawable.re_checked_common_icon,
                    passwordCommonRule)     { password -> !commonPasswords.contains(password.uppercase(Locale.getDefault())) }
            )
        }
    }

    /**
     * Compared with the upper-cased input, so "password1" matches "PASSWORD1".
     */
    private val commonPasswords = arrayOf("ADOBE123", "PASSWORD1", "1Q2W3E4R", "1QAZ2WSX", "ABCD1234", "TRUSTN01")

    /**
     * Inserts a heading spacer followed by the explained rules at consecutive indices.
     */
    private fun rebuildItems() {
        val forceFocus = AccessibilityAnnouncer.isScreenReaderActive()

        // Add explanations and new password rules: at the end of the form, or at its top
        // (after the titles unless started from the settings).
        val baseIndex = if (forceFocus) 0 else elements.size
        // With five elements and no screen reader, baseIndex is 5 and the offset is skipped, so
        // the heading lands at 5 and the rules at 6 onward. With a screen reader outside settings,
        // the heading lands at 3 and the rules at 4 onward.
        val startIndex = baseIndex + (if (baseIndex < elements.size && !startedFromSettings) 3 else 0)
        // Rules start one slot after the heading.
        val index = 1

        // Password rules fields.
        val fields = createFields(true)
        // A single rule occurs only in numeric mode, which takes the pin_rule heading.
        addElement(SpacerFormItem(if (fields.size > 1) getFragmentString(R.string.password_rules) else getFragmentString(R.string.pin_rule)), startIndex)
        fields.forEachIndexed { i, value ->
            addElement(value, startIndex + i + index)
        }
    }

    /**
     * Tests, for each start position, that position's character repeated n times as a substring.
     * For "aaab" with 3, position 0 gives "aaa", which is found. Passwords shorter than n give an
     * empty range and return false.
     */
    private fun hasRepeatingRun(password: String, minimumRepetitionNumber: Int): Boolean {
        for (singleCharacter in 0..password.length - minimumRepetitionNumber) {
            val subString = password[singleCharacter].toString().repeat(minimumRepetitionNumber)
            if (password.contains(subString)) {
                return true
            }
        }
        return false
    }

    /**
     * The button's enabled state also serves as the gate that onAllFieldsValid checks.
     */
    private fun showProgress(showProgress: Boolean) {
        progressController?.isEnabled = showProgress
    }

    override fun onAllFieldsValid() {
        val currentPassword = currentPasswordField?.editText?.text.toString()
        val newPassword = newPasswordField?.editText?.text.toString()
        val confirmPassword = confirmPasswordField?.editText?.text.toString()

        // Skips the request when the watchers have not enabled the button, even if every required
        // validator passed.
        if (progressController?.isEnabled == true) {
            StreamCache.requestStream(ProfileMenu().createChangePasswordStream(currentPassword, newPassword, confirmPassword, loginResponse), callback)
        }
    }

    /**
     * Only the first failed validator is shown and focused, and an empty list gives null, which
     * matches none of the created fields.
     */
    override fun onInvalidFields(invalidFields: List<Validator>) {
        when (invalidFields.firstOrNull()?.field) {
            currentPasswordField -> {
                currentPasswordField?.setErrorText(invalidFields[0].message)
                currentPasswordField?.itemView?.requestFocus()
            }
            newPasswordField -> {
                newPasswordField?.setErrorText(invalidFields[0].message)
                newPasswordField?.itemView?.requestFocus()
            }
            confirmPasswordField -> {
                confirmPasswordField?.setErrorText(invalidFields[0].message)
                confirmPasswordField?.itemView?.requestFocus()
            }
        }
    }

    private val passwordInputType get() = if (numericPassword) InputField.InputType.NUMERIC_PASSWORD else InputField.InputType.PASSWORD

    /**
     * Numeric mode caps input at 6 characters, otherwise no cap is passed to the field.
     */
    private val passwordMaxLength get() = if (numericPassword) 6 else null

    /**
     * A login state opens the login screen for a result with request code 10000. Other response
     * types are ignored.
     */
    class PasswordChangeCallback(private val fragment: PasswordFormFragment) : BaseRouter(CallbackDialogSpec(fragment), LoadingFragmentSpec(fragment)) {
        override fun handleCommand(command: StreamKey, result: SuccessResult) {
            val response = result.response
            when (response) {
                is LoginWorkflowState -> {
                    AnalyticsTracker.trackPageIds(R.string.at_profile, R.string.an_menu_security, R.string.an_password_confirm)
                    fragment.activity?.startActivityForResult(LoginActivity.createIntent(response), 10000)
                }
                is PasswordChangeInfo -> {
                    if (response.returnCode == 0) {
                        // The biometric enrollment text is added only when fingerprint is enabled,
                        // and the auth type is refreshed before the screen starts.
                        val startIntent = SingleFragmentActivity5.IntentFactory.createIntent(fragment.requireContext(), "",
                                fragment.getString(R.string.password_creation_confirm),
                                if (BiometricHelper.isFingerprintEnabled()) fragment.getString(R.string.biometric_enrol_based_on_password) else null, fragment.getString(R.string.button_bar_done),
                                contrastTheme = FeatureFlags.isYoungContract())

                        if (BiometricHelper.isFingerprintEnabled()) {
                            BiometricHelper.refreshAuthType()
                        }
                        fragment.startActivity(startIntent)
                        // Finishing the host activity removes the form once the confirmation
                        // screen has been launched.
                        fragment.requireActivity().finish()
                    } else {
                        // A non-zero return code shows the response's message in an error dialog.
                        fragment.showDialogSafely(DialogFactory2.showError(response.message))
                    }
                }
            }
        }
    }
}
