package app.ui;

/**
 * [MailAttachmentDownloadService]'s listener.
 */
public interface MailAttachmentDownloadListener extends WebServiceListener
{}
