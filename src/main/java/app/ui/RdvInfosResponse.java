/*
 * Typed response whose ResponseBase payload is a single RdvInfos object.
 */
package app.ui;

public final class RdvInfosResponse extends ResponseBase<RdvInfos> {
}
