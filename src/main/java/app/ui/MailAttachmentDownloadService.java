package app.ui;

import org.xml.sax.InputSource;

/**
 * Téléchargement synchrone d'une pièce jointe de mail.
 */
public final class MailAttachmentDownloadService extends AbstractSocketRequest
{
    public MailAttachmentDownloadListener listener;

    /**
     * Construit une WebService.
     * @param attachment
     */
    public MailAttachmentDownloadService(final String url, final Attachment attachment, final MailAttachmentDownloadListener listener)
    {
        super(url, listener);

        ViewUtils.logger.verbose("MailGetFoldersListService cree (constructeur)");

        addParameter("mode", "ws");
        addParameter("webservice", "download_attachment");
        addParameter("guid", attachment.getGuid());

        // The listener is kept in a public field as well as being passed to the superclass
        // constructor.
        this.listener = listener;
    }

    /**
     * The download always runs synchronously.
     */
    @Override
    public boolean isSynchronous(){
        return true;
    }

    /**
     * The answer is the attachment content, not XML, so false is returned and no parse takes
     * place.
     */
    @Override
    public boolean onParse(InputSource is) {
        // We don't want to parse a streamed data
        return false;
    }

}
