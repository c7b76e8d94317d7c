/*
 * Typed response whose ResponseBase payload is a single AccountDetails object.
 */
package app.ui;

public final class AccountDetailsResponse extends ResponseBase<AccountDetails> {
}
