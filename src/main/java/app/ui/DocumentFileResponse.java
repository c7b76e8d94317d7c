/*
 * Typed response whose ResponseBase payload is a single PdfFileData object.
 */
package app.ui;

public final class DocumentFileResponse extends ResponseBase<PdfFileData> {
}
