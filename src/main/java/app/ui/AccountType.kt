/*
 * Account kinds that Gson matches against the exact constant names in JSON.
 */
package app.ui

enum class AccountType {
    ACCOUNT,
    DEFERREDCARD,
}
