/*
 * Typed response whose ResponseBase payload is a single EnrolmentState object.
 */
package app.ui;

public final class EnrolmentStateResponse extends ResponseBase<EnrolmentState> {
}
