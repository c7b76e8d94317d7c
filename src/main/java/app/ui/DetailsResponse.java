/*
 * Typed response whose ResponseBase payload is a single BankAccountInfo object.
 */
package app.ui;

public final class DetailsResponse extends ResponseBase<BankAccountInfo> {
}
