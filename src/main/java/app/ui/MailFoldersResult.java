/*
 * Typed response whose ResponseBase payload is a single MailConfig object.
 */
package app.ui;

public final class MailFoldersResult extends ResponseBase<MailConfig> {
}
