/*
 * Typed response whose ResponseBase payload is a single FolderState object.
 */
package app.ui;

public final class FoldersListResponse extends ResponseBase<FolderState> {
}
