package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a MailFoldersResult from a folders response. The MailConfig and its folder list only
 * exist once folders_list has opened, so folder elements are only kept inside it.
 */
public class MailFoldersListParser extends XmlResponseHandler<MailFoldersResult> {

    private static String kName_ReturnCode = "code_retour";
    private static String kName_ReturnMessage = "msg_retour";

    private static String kName_MailFoldersList = "MailFoldersList";
    private static String kName_foldersList = "folders_list";
    private static String kName_MailFolder = "folder";
    private static String kName_folderId = "folder_id";
    private static String kName_label = "label";
    private static String kName_nbUnreadMsg = "nb_unread_msg";
    private static String kName_nbTotalItem = "nb_total_item";


    private ItemSpec mailFolder;
    private ArrayList<ItemSpec> foldersList;

    public MailConfig mailFoldersList;


    public MailFoldersListParser(){
        ViewUtils.log.verbose("MailGetFoldersListParser cree (constructeur)");
    }

    /****************************************************************************
     * startDocument
     ***************************************************************************/
    @Override
    public void startDocument() throws SAXException {
        // Reset base start document
        setWebServiceResponse(new MailFoldersResult());
    }


    /****************************************************************************
     * startElement
     ***************************************************************************/
    @Override
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
        try {
            ViewUtils.log.verbose("startElement() : " + sName);

            reset();

            if (sName.equalsIgnoreCase(kName_foldersList)) {
                // The MailConfig is attached to the response right away, but its folder list is
                // set only when folders_list closes. If that closing tag never arrives, the list
                // stays unset.
                mailFoldersList = new MailConfig();
                foldersList = new ArrayList<ItemSpec>();
                getWebServiceResponse().setObjects(mailFoldersList);

            } else if (sName.equalsIgnoreCase(kName_MailFolder)) {
                // A folder seen before folders_list opens is built, but adding it fails because
                // foldersList is null, and the outer catch drops it.
                mailFolder = new ItemSpec();
            }
        } catch (Exception e) {
            ViewUtils.log.error("Error during parsing (startElement) : \n" + e);
        }
    }

    /****************************************************************************
     * endElement
     ***************************************************************************/
    @Override
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        try {

            ViewUtils.log.verbose("endElement() : " + sName + " buffer : " + getBuffer());

            if (sName.equals(kName_ReturnCode)) {
                // if sName = code_retour
                try {
                    // A non-numeric code raises SAXException, which the outer catch below passes on,
                    // and the parse stops.
                    this.returnCode = Integer.parseInt(getBuffer());
                    getWebServiceResponse().setReturnCode(returnCode);
                } catch (NumberFormatException e) {
                    ViewUtils.log.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (sName.equals(kName_ReturnMessage)) {
                this.returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(returnMessage);
            } else if (sName.equalsIgnoreCase(kName_foldersList)) {
                mailFoldersList.setFoldersList(foldersList);
            } else if (sName.equalsIgnoreCase(kName_MailFolder)) {
                // The folder is added when it closes. The field keeps pointing at it until the
                // next folder opens.
                foldersList.add(mailFolder);
            } else if (sName.equalsIgnoreCase(kName_folderId)) {
                try {
                    // Empty text leaves the id unchanged. A non-number is logged and also leaves
                    // it unchanged.
                    if (getBuffer() != null) {
                        mailFolder.setFolderId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            } else if (sName.equalsIgnoreCase(kName_label)) {
                mailFolder.setLabel(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_nbUnreadMsg)) {
                try {
                    if (getBuffer() != null) {
                        mailFolder.setNbUnreadMsg(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            } else if (sName.equalsIgnoreCase(kName_nbTotalItem)) {
                try {
                    if (getBuffer() != null) {
                        mailFolder.setNbTotalItem(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            }

        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            // Any failure in one element is logged here, and later elements are still read.
            ViewUtils.log.error("Error during parsing (endElement) :");
            ViewUtils.log.info(e);
        }
    }
}
