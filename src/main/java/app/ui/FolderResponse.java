/*
 * Typed response whose ResponseBase payload is a single FolderSummary object.
 */
package app.ui;

public final class FolderResponse extends ResponseBase<FolderSummary> {
}
