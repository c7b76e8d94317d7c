package app.ui

/**
 * Which parts of a RIB/IBAN the detail screen shows and how it can be shared. Each value is a
 * server feature flag, read when asked.
 */
object FeatureManager {

    val isIbanEnabled: Boolean
        get() = BadBottomNavigation.helper.isFlagEnabled("RIB_IBAN_ISO")

    val isRibIbanEnabled: Boolean
        get() = BadBottomNavigation.helper.isFlagEnabled("RIB_IBAN")

    val isBankCodeEnabled: Boolean
        get() = BadBottomNavigation.helper.isFlagEnabled("RIB_BANK_CODE")

    val isAccountNumberEnabled: Boolean
        get() = BadBottomNavigation.helper.isFlagEnabled("RIB_ACCOUNT_NUMBER")

    val isCopyIconEnabled: Boolean
        get() = BadBottomNavigation.helper.isFlagEnabled("RIB_COPY")

    val isSharePromptEnabled: Boolean
        get() = BadBottomNavigation.helper.isFlagEnabled("RIB_SHARE_PROMPT")

    val isRibShareTextEnabled: Boolean
        get() = FeatureFlags.isRibShareTextEnabled()

    val isRibSharePdfEnabled: Boolean
        get() = FeatureFlags.isRibSharePdfEnabled()
}
