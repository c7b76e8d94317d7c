/*
 * Typed response whose ResponseBase payload is a single Loan object.
 */
package app.ui;

public final class LoanDetailsResponse extends ResponseBase<Loan> {
}
