/*
 * Typed response whose ResponseBase payload is a single OtpDeliveringResult object.
 */
package app.ui;

public final class ParseResult extends ResponseBase<OtpDeliveringResult> {
}
