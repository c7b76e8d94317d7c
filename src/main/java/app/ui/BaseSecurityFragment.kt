/*
 * Abstract base for security-settings form screens built on FormFragment3. It fixes the form and
 * validate-button layouts and sets the activity title each time the screen resumes. Subclasses get
 * helpers that map an account's blocked flag and a permission flag to status strings, and that
 * pick title and subtitle resources by login source. Two helpers send analytics labelled with the
 * transaction.
 */
package app.ui

import com.cm_prod.bad.R

abstract class BaseSecurityFragment : FormFragment3() {

    override val layoutId: Int
        get() = R.layout.re_fragment_security_form_layout

    /**
     * Invalid fields get no reaction at this level.
     */
    override fun onInvalidFields(fields: List<Validator>) {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title comes back when the user returns here; it is skipped
        // while no activity is attached.
        activity?.let { AccessibilityItem.setActivityTitle(it, getString(R.string.title_security_settings)) }
    }

    fun showDialog(messageRes: Int, transaction: Transaction2?) {
        val title = getString(R.string.label_informative_pop_up)
        val cta = getString(R.string.label_close)
        val body = getString(messageRes)
        // With a null transaction the label ends in the word null, since Kotlin writes null that
        // way in string concatenation. The collected strings only go to trackInteraction.
        val label = getString(R.string.label_security_settings_process) + " - " + transaction?.nonDetailedTransactionLabel
        AnalyticsTracker.trackInteraction(title, cta, body, label, getString(R.string.label_send), getString(R.string.label_anysec))
    }

    /** Tracks the event [eventRes] of the securing process, labelled with the transaction. */
    fun trackTransactionEvent(eventRes: Int, transaction: Transaction2?) {
        AnalyticsTracker.trackEvent(getString(R.string.label_security_settings_process) + " - " + transaction?.nonDetailedTransactionLabel, getString(eventRes), getString(R.string.label_anysec))
    }

    /** Removes every element of the form. */
    open fun clearViews() = removeAllElements()

    fun getStatusText(account: PaymentAccount, permissionEnabled: Boolean?) : String {
        val result = when {
            // Blocked is checked before disabled, so it wins over the permission flag: enabled
            // plus blocked gives locked, and a null permission on an unblocked account gives
            // disable.
            permissionEnabled == true && !account.isIsBlocked -> R.string.common_status_enable
            account.isIsBlocked -> R.string.common_status_locked
            else -> R.string.common_status_disable
        }
        return getString(result)
    }

    fun getStatusDescription(account: PaymentAccount, permissionEnabled: Boolean?) : String {
        return when {
            // A disabled, unblocked account gets an empty description rather than a resource.
            permissionEnabled == true && !account.isIsBlocked -> getString(R.string.common_status_description_enable)
            account.isIsBlocked -> getString(R.string.common_status_description_locked)
            else -> ""
        }
    }

    fun getTitleRes(loginSource: LoginSource?) : Int {
        return when (loginSource) {
            // Only LOGIN gets the popup texts; a null source falls to the modal ones.
            LoginSource.LOGIN -> R.string.common_title_login_popup
            else -> R.string.common_modal_title
        }
    }

    fun getSubtitleRes(loginSource: LoginSource?) : Int {
        return when (loginSource) {
            LoginSource.LOGIN -> R.string.common_subtitle_login_popup
            else -> R.string.common_modal_subtitle
        }
    }

    override val validateLabelRes: Int
        get() = R.layout.re_element_formitem_button_validate_final



}
