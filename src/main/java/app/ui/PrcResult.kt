/*
 * Pairs the mapped partial account list with the X-PartialPRC header flag.
 */
package app.ui

data class PrcResult(
    val prcWasPartial: Boolean,
    val accountResponse: AccountList<BankConnectionInfo>
)
