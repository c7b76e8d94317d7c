/*
 * Runs the fingerprint login screen for one stored account. loadContent first checks the
 * preferences and whether biometrics are available. It then builds a FingerprintCard into the
 * holder and registers a FingerprintLoginCallback with BiometricHelper, either at once or after a
 * button press when a start-context disconnection is pending. The callback reaches back into
 * fingerprintView and userName and calls authenticate(), saveUser() or
 * showPasswordNestedFragment(), so loadContent must have created fingerprintView before any
 * callback or service error uses it.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cm_prod.bad.R
import com.ei.preferences.NullPreferencesException
import java.util.Timer

class FingerprintLoginFragment : IdentificationFragment2() {

    private lateinit var rootView: ViewGroup
    private lateinit var fingerprintHolder: ViewGroup
    internal lateinit var fingerprintView: FingerprintCard
    internal var userName: String? = null
    private var timer: Timer? = null

    companion object {
        /**
         * Stores the account as a serializable argument under the EXTRA_USER key.
         */
        fun newInstance(user: Account4) = FingerprintLoginFragment().apply {
            arguments = BundleHelper.putSerializable(Bundle(), "EXTRA_USER", user)
        }
    }

    override val layoutId: Int
        get() = R.layout.re_fragment_login_form_fingerprint

    override fun onResume() {
        super.onResume()
        activity?.let { setActivityTitle(it, getString(R.string.adobe_screen_name_login)) }

        // For ticket-based pre-authentication, the biometric state is cleared again on every
        // resume.
        if (preAuthData != null && preAuthData!!.isTicketAuthentication) {
            BiometricHelper.clearState()
        }
    }

    override fun onPause() {
        super.onPause()
        timer?.cancel()
        BiometricHelper.clearState()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        rootView = view as ViewGroup
        fingerprintHolder = view.findViewById<View>(R.id.fingerprint_holder) as ViewGroup

        // flag is true only when neither the compact nor the wide layout is active. In that case
        // the main help link is centered. Otherwise the main link is hidden, and the secondary
        // link loses its right-parent alignment and is centered instead.
        val flag = (!FeatureFlags.isCompactLayout() && !FeatureFlags.isWideLayout())

        val arrowParams = if (flag) {
            linkHelpMain?.layoutParams as RelativeLayout.LayoutParams
        } else {
            linkHelpMain?.setVisible(false)
            (linkHelpSecondary?.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            }
            linkHelpSecondary?.layoutParams as RelativeLayout.LayoutParams
        }

        arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        return view
    }

    override fun loadContent() {
        // Stops when fingerprint configuration is enabled (the recap path) or when biometrics are
        // unavailable, because both helpers have already decided what to show.
        if (navigateToRecap() || !getBadIdValue()) {
            return
        }
        super.loadContent()

        loginResult?.isEnabled = false

        // The touch text goes into exactly one of two card slots: the first argument when no
        // disconnection is pending, the third otherwise. The last argument is the inverse of the
        // same check.
        val arrowParams = if (!hasStartContextDisconnection()) getFragmentString(R.string.touch) else null
        val deepLink = deepLinkParameters
        val reinforcedMessage = if (hasStartContextDisconnection()) getFragmentString(R.string.touch) else null
        fingerprintView = FingerprintCard(arrowParams, deepLink, reinforcedMessage, true, !hasStartContextDisconnection())

        fingerprintHolder.addView(fingerprintView.onCreateView(LayoutInflater.from(activity), rootView))
        fingerprintView.setSubtitleClickListener(View.OnClickListener { showPasswordNestedFragment(null, true) })
        fingerprintView.setButtonClickListener(View.OnClickListener {
            // When a disconnection is pending, the card is rebound in its normal state and the
            // biometric callback is registered only now. Otherwise the button falls back to the
            // password form.
            if (hasStartContextDisconnection()) {
                fingerprintView.bindContent(getFragmentString(R.string.touch), deepLinkParameters, null, false, true)
                showNextWorkflow()
            } else {
                showPasswordNestedFragment(null, true)
            }
        })
        if (!hasStartContextDisconnection()) {
            showNextWorkflow()
        }
    }

    override fun getButtonsLayoutId(): Int =
        if (FeatureFlags.isIdentButtonsEnabled()) R.layout.ident_buttons else super.getButtonsLayoutId()

    /**
     * Uses the rule variant of the tablet text only when the account has reinforced login and the
     * feature flag is on.
     */
    private val deepLinkParameters: String
        get() = if (user.hasReinforcedLogin() && FeatureFlags.isReinforcedLoginEnabled()) {
            getFragmentString(R.string.tablet_rule)
        } else {
            getFragmentString(R.string.tablet)
        }

    private fun showNextWorkflow() {
        // Registers a fresh callback for this user. The second argument is false for accounts with
        // reinforced login.
        BiometricHelper.storeValue(user.id, !user.hasReinforcedLogin(), FingerprintLoginCallback(this, fingerprintView, context))
    }

    override fun onLoginMessage(authToken: String?) {
        authenticate(authToken)
    }

    /**
     * Returns true whenever fingerprint configuration is enabled, which makes loadContent stop,
     * even when no fingerprint account exists. The password form is shown only if at least one
     * such account is found. A null setting or a missing preference store counts as false.
     */
    private fun navigateToRecap(): Boolean =
            try {
                val fingerprintConfiguration = PreferenceStore2.getInstance().enabled == true
                val allUsers = CredentialRepository.loadAccounts()

                if (fingerprintConfiguration) {
                    val users = allUsers.filter { u -> u.type == Account4.AccountType.FINGERPRINT }
                    users.forEach { BiometricHelper.applyAuthType(it) }
                    if (!users.isEmpty()) {
                        showPasswordNestedFragment()
                    }
                    true
                } else {
                    false
                }
            } catch (e: NullPreferencesException) {
                Logger.debug("No preferences")
                false
            }

    /**
     * Returns true only when biometrics are enabled. If they are disabled, fingerprint accounts
     * get their auth type reapplied and the password form is shown. Any exception is logged and
     * also leads to the password form.
     */
    private fun getBadIdValue(): Boolean =
            try {
                if (!BiometricHelper.isBiometricEnabled()) {
                    val users = ArrayList(CredentialRepository.loadAccounts().filter { u -> u.type == Account4.AccountType.FINGERPRINT })
                    users.forEach { BiometricHelper.applyAuthType(it) }
                    showPasswordNestedFragment()
                    false
                } else {
                    true
                }
            } catch (e: Exception) {
                Logger.info(e)
                ErrorLogs.logMessage(getFragmentString(R.string.eh_autologin_not_possible), LogLevel.WARNING, e)
                showPasswordNestedFragment()
                false
            }

    /**
     * Stores the message on the account, resolves its auth type, persists it, deletes its stored
     * fingerprint id, and finally shows the password form with that same message.
     */
    internal fun saveUser(user: Account4, requiresUpdatingFingerprintId: String?) {
        user.requiresFingerprintUpdateText = requiresUpdatingFingerprintId
        user.type = BiometricHelper.resolveAuthType(user)
        CredentialRepository.saveAccount(user)
        removeFingerprintId(user)
        showPasswordNestedFragment(requiresUpdatingFingerprintId)
    }

    private fun removeFingerprintId(user: Account4) {
        user.uniqueId?.let { BiometricHelper.removeValue(it) }
    }

    /**
     * Only ticket authentication builds a ticket request; every other login returns null.
     */
    override fun createTicketRequest(): SubscriptionHolder? =
        if (preAuthData != null && preAuthData!!.isTicketAuthentication) {
            super.createTicketRequest()
        } else {
            null
        }

    override fun handleServiceError(errorResult: ErrorResult) {
        // Return code 1000 reapplies the auth type, returns to the password form and shows the
        // server message, or a generic one when the message is null. Any other code rebinds the
        // card with the message and registers a new biometric callback so the user can try again.
        if (errorResult.returnCode == 1000) {
            BiometricHelper.applyAuthType(user)
            showPasswordNestedFragment()
            showDialog(DialogFactory2.showMessage(errorResult.returnMessage ?: getFragmentString(R.string.eh_unprecise_error)))
        }
        if (errorResult.returnCode == 1000) {
            BiometricHelper.showMessage(R.string.eh_fingerprint_updated, true, LogLevel.WARNING,
                    errorResult.throwable)
            getFragmentString(R.string.eh_fingerprint_updated)
        } else {
            fingerprintView.bindContent(errorResult.returnMessage ?: getFragmentString(R.string.eh_unprecise_error), getFragmentString(R.string.tablet), null, true, false)
            showNextWorkflow()
            getFragmentString(R.string.eh_unprecise_error)
        }
    }

    fun authenticate(authToken: String? = null) {
        // userName stays null unless the callback's onHelp has set it.
        login(userName, Account4.AccountType.FINGERPRINT, AuthMethod.BIOMETRICS, authToken)
    }

    override fun createLoginObserver(): ItemHandler? = null

    override fun removeAllElements() {
        super.removeAllElements()
        // Also drops the card view that loadContent added to the holder.
        fingerprintHolder.removeAllViews()
    }
}
