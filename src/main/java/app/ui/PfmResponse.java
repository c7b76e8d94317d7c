/*
 * Typed response whose ResponseBase payload is a single PfmAccountInfo object.
 */
package app.ui;

public final class PfmResponse extends ResponseBase<PfmAccountInfo> {
}
