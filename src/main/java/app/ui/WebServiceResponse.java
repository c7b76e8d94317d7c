/*
 * Typed response whose ResponseBase payload is a single PlanSummary object.
 */
package app.ui;

public final class WebServiceResponse extends ResponseBase<PlanSummary> {
}
