/*
 * Decides whether biometric or fingerprint login applies, records an account's authentication
 * type, and forwards stored-value operations to FingerprintHelper. Biometric availability combines
 * FeatureFlags, the offline flag and FingerprintAuthenticator. applyAuthType saves the new type
 * through CredentialRepository and then removes the value stored for that account. showMessage is
 * the shared route that sends a result both to AnalyticsTracker and to ErrorLogs.
 */
package app.ui

import androidx.annotation.StringRes

class BiometricHelper {

    companion object {


        /**
         * Any exception from these checks is swallowed and reported as false, and a null enabled
         * flag counts as false.
         */
        fun isBiometricEnabled(): Boolean {
                val prefHelper = PreferenceStore2.getInstance()
                try {
                    return FeatureFlags.isBiometricSupported() &&
                            !prefHelper.isOffline &&
                            FingerprintAuthenticator.isAvailable(
                                prefHelper.enabled ?: false
                            )
                } catch (ignored: Exception) {
                }
                return false
            }

        fun isFingerprintEnabled(): Boolean = isFingerprintType(CredentialRepository().getAccount())

        /**
         * A null account gives false, and the global disable flag overrides a FINGERPRINT account
         * type.
         */
        fun isFingerprintType(student: Account4?) = !FeatureFlags.isBiometricDisabled() &&
                student?.type == Account4.AccountType.FINGERPRINT

        fun refreshAuthType() {
            CredentialRepository().getAccount()?.let {
                applyAuthType(it)
            }
        }

        /**
         * The type is saved before the stored value is removed, and the removal runs on every
         * call, so any previously stored value for the account is discarded whenever a type is
         * applied.
         */
        fun applyAuthType(account: Account4, authType: Account4.AccountType = resolveAuthType(account)) {
            account.requiresFingerprintUpdateText = null
            account.type = authType
            CredentialRepository.saveAccount(account)
            account.uniqueId?.let { removeValue(it) }
        }

        /**
         * Student accounts use the password variant and also pass 3; other accounts pass only the
         * id and listener.
         */
        fun storeValue(accountUniqueId: String?, isStudentAccount: Boolean, listener: FingerprintResultListener) {
            if(isStudentAccount) {
                FingerprintHelper.authenticateFingerprintPassword(accountUniqueId, 3, listener)
            } else {
                FingerprintHelper.authenticateFingerprint(accountUniqueId, listener)
            }
        }

        /**
         * Calls FingerprintHelper's register functions; student accounts also pass fingerPrint and
         * 3, while other accounts pass only the id.
         */
        fun retrieveValue(accountUniqueId: String?, fingerPrint: String?, isStudentAccount: Boolean, listener: FingerprintListenerBase) {
            if(isStudentAccount) {
                FingerprintHelper.registerFingerprintPassword(accountUniqueId, fingerPrint, 3, listener)
            } else {
                FingerprintHelper.registerFingerprint(accountUniqueId, listener)
            }
        }

        fun removeValue(accountUniqueId: String) = FingerprintHelper.removeStoredPassword(accountUniqueId)

        @JvmStatic
        fun containsKey(accountUniqueId: String): Boolean = FingerprintHelper.hasStoredPassword(accountUniqueId)

        fun deleteKey(accountUniqueId: String) = FingerprintHelper.clearFingerprintKey(accountUniqueId)

        fun clearState() {
            FingerprintAuthenticator.cancelAuthentication()
        }

        /**
         * Enrolled accounts get PIN_CODE when the pin-only flag is set and PASSWORD_AND_PIN_CODE
         * otherwise; accounts that are not enrolled get DEFAULT.
         */
        fun resolveAuthType(account: Account4): Account4.AccountType {
            return if (PushEnrolmentFlow.isEnrolled(account.uniqueId)) {
                if (FeatureFlags.isPinOnly()) Account4.AccountType.PIN_CODE else Account4.AccountType.PASSWORD_AND_PIN_CODE

            } else {
                Account4.AccountType.DEFAULT
            }
        }

        /**
         * Marks messageKey as not remembered, then reports a failed password re-authentication at
         * INFO level.
         */
        fun rememberPassword(messageKey: String?) {
            CredentialRepository.setRemembered(messageKey, false)
            showMessage(R.string.reauth_failure_password, false, LogLevel.INFO)
        }

        /**
         * For isSuccess false the action is the error action name, and the log line is
         * "category.action.message" built from the same three strings sent to analytics.
         */
        fun showMessage(@StringRes messageResId: Int, isSuccess: Boolean, logLevel: LogLevel, exception: Throwable? = null) {
            val action = getString(if (isSuccess) {
                R.string.dst_stats_result_success_action_name
            } else {
                R.string.dst_stats_result_error_action_name
            })

            AnalyticsTracker.trackEvent(getString(R.string.dst_stats_category_name), action, getString(messageResId))
            val logMessage = "${getString(R.string.dst_stats_category_name)}.$action.${getString(messageResId)}"
            ErrorLogs.logMessage(logMessage, logLevel, exception)
        }
    }
}
