/*
 * Gives the brokerage portfolio account a warning-level ACCOUNT return code, 70.
 */
package app.ui

enum class AccountType2 : HasReturnCode {
    BROKERAGE_PORTFOLIO {
        override fun returnCode() = ReturnCode("ACCOUNT", LogLevel.WARNING, 70)
    };
}
