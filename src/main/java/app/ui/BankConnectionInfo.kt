/*
 * Account extended with bank-connection data and PFM flags; doPfmEligible requires isPFMEligible,
 * plus the credit-card PFM feature flag when appCode is 10.
 */
package app.ui

class BankConnectionInfo : Account() {
    var isSelected: Boolean = false
    var hasChecking: Boolean = false
    var hasAggregation: Boolean = false
    var notCategorizedOperationsCount: Int = 0
    var notPointedOperationsCount: Int = 0
    var isPFMEligible: Boolean = false
    var bankConnectionId: String? = null
    var bankName: String? = null
    var bankConnection: BankConnection? = null

    val doPfmEligible: Boolean
        get() = isPFMEligible && (appCode != 10 || FeatureFlags.isCreditCardPfmEnabled())
}
