/*
 * SAX handler that builds a UserSessionResponse whose UserSession carries a FolderModel. The model
 * holds the folder type, start date, paging data, a continuation flag, a salaried flag, a context
 * id, folders with their sub-folders, and files with their annexes. startElement opens the current
 * list or item, and endElement fills it from the text buffer and adds it to its parent list when
 * it closes. Folders and sub-folders share the name and ref elements, so the inSubFolder flag
 * decides which one receives them. Unparseable integers are logged and skipped, while a bad return
 * code or an unknown folder type ends the parse.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class InitializationParser extends XmlResponseHandler<UserSessionResponse> {

    /**
     * Element names matched against localName; static and non-final, so they are shared by all
     * instances.
     */
    static String kName_CListeInitiale = "CInitialList";
    static String kName_TypeDossier = "typdos";
    static String kName_DateDebut = "mindat";
    static String kName_ListeDossiers = "tabfolder";
    static String kName_CDossier = "folder";
    static String kName_Name = "name";
    static String kName_Reference = "ref";
    static String kName_ListeSousDossiers = "tabsubfolder";
    static String kName_CSousDossier = "subfolder";
    static String kName_PageCourante = "currentpage";
    static String kName_NombreElementMax = "nbelemmaxbypage";
    static String kName_Suite = "indsui";
    static String kName_ListeFichiers = "tabfile";
    static String kName_CFichier = "file";
    static String kName_LibelleFichier = "libfic";
    static String kName_LibelleComplementaire = "libcomp";
    static String kName_SiteGnf = "sitgnf";
    static String kName_ReferenceDocument = "refrfl";
    static String kName_ApplicationGed = "gedapn";
    static String kName_DateFichier = "ficdat";
    static String kName_IndexDocument = "index";
    static String kName_ListeAnnexe = "tabanx";
    static String kName_CAnnexe = "anx";
    static String kName_LibelleAnnexe = "libanx";
    static String kName_SiteGnfAnnexe = "sitgnfanx";
    static String kName_ApplicationGedAnnexe = "gedapnanx";
    static String kName_IdAnnexe = "idxanx";
    static String kName_IsSalarie = "bsal";
    static String kName_IdContext = "idctx";

    /**
     * Current list or item at each level of nesting; each is overwritten when a new element of its
     * kind opens, so only the latest one is held.
     */
    private ArrayList<Folder> listeDossiers;
    private Folder cFolder;
    private ArrayList<SubFolder> listeSousDossiers;
    private SubFolder cSubFolder;
    /**
     * True between a subfolder start tag and its end tag, which routes name and ref to cSubFolder
     * instead of cFolder.
     */
    private boolean inSubFolder;

    private ArrayList<FileItem> listeFichiers;
    private FileItem cFile;
    private ArrayList<FileAnnex> listeAnnex;
    private FileAnnex cFileAnnex;

    /**
     * Model being filled; it is replaced when a CInitialList element opens, so fields parsed
     * before that element are left out of the response.
     */
    public FolderModel cInitialList;

    public InitializationParser() {
        Logger.log.verbose("DocumentInitializationParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
        // A model exists from the start, so a reply with no CInitialList element still yields a
        // session holding a fresh FolderModel.
        cInitialList = new FolderModel();

        UserSessionResponse webServiceResponse = new UserSessionResponse();
        // The two other UserSession arguments stay null; this handler fills only the folder model.
        webServiceResponse.setObjects(new UserSession(null, null, cInitialList));

        setWebServiceResponse(webServiceResponse);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        Logger.log.verbose("startElement() : ".concat(String.valueOf(localName)));
        this.reset();
        if (localName.equals(kName_CListeInitiale)) {
            // The new list replaces the one the response's session holds.
            getWebServiceResponse().setObjects(new UserSession(null, null, cInitialList = new FolderModel()));
        } else if (localName.equals(kName_ListeDossiers)) {
            // Each list and item is created here at its opening tag and is linked to its parent
            // only at its closing tag in endElement.
            listeDossiers = new ArrayList<Folder>();
        } else if (localName.equals(kName_CDossier)) {
            cFolder = new Folder();
        } else if (localName.equals(kName_ListeSousDossiers)) {
            listeSousDossiers = new ArrayList<SubFolder>();
        } else if (localName.equals(kName_CSousDossier)) {
            cSubFolder = new SubFolder();
            inSubFolder = true;
        } else if (localName.equals(kName_ListeFichiers)) {
            listeFichiers = new ArrayList<FileItem>();
        } else if (localName.equals(kName_CFichier)) {
            cFile = new FileItem();
        } else if (localName.equals(kName_ListeAnnexe)) {
            listeAnnex = new ArrayList<FileAnnex>();
        } else if (localName.equals(kName_CAnnexe)) {
            cFileAnnex = new FileAnnex();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Logger.log.verbose("endElement() : " + localName + " buffer : " + getBuffer());

        if (localName.equals("code_retour")) {
            try {
                returnCode = Integer.valueOf(getBuffer());
            } catch (NumberFormatException e) {
                Logger.log.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }

            getWebServiceResponse().setReturnCode(returnCode);
        } else if (localName.equals("msg_retour")) {
            returnMessage  = getBuffer();
            getWebServiceResponse().setReturnMessage(returnMessage);
        } else if (localName.equals(kName_TypeDossier)) {
            // valueOf throws IllegalArgumentException for a name FolderType does not declare, and
            // NullPointerException for null, ending the parse.
            cInitialList.setFolderType(FolderModel.FolderType.valueOf(getBuffer()));
        } else if (localName.equals(kName_DateDebut)) {
            // A null buffer leaves the start date unset; any other text goes to DateValue.parse as
            // it is.
            if (getBuffer() != null) {
                cInitialList.setStartDate(DateValue.parse(getBuffer()));
            }
        } else if (localName.equals(kName_ListeDossiers)) {
            cInitialList.setFoldersList(listeDossiers);
        } else if ((localName.equals(kName_Name)) && inSubFolder) {
            // "name" et "ref" appartiennent au sous-dossier en cours tant qu'on est dans un <subfolder>
            cSubFolder.setName(getBuffer());
        } else if ((localName.equals(kName_Reference)) && inSubFolder) {
            cSubFolder.setReference(getBuffer());
        } else if (localName.equals(kName_CDossier)) {
            listeDossiers.add(cFolder);
        } else if (localName.equals(kName_Name)) {
            // Reached only when inSubFolder is false, because the sub-folder branches above are
            // tested first. For a folder named A holding a subfolder named B, A's name closes
            // before the subfolder opens and goes to cFolder, while B's name closes after the
            // subfolder opened and goes to cSubFolder.
            cFolder.setName(getBuffer());
        } else if (localName.equals(kName_Reference)) {
            cFolder.setReference(getBuffer());
        } else if (localName.equals(kName_ListeSousDossiers)) {
            cFolder.setSubFoldersList(listeSousDossiers);
        } else if (localName.equals(kName_CSousDossier)) {
            listeSousDossiers.add(cSubFolder);
            // Clearing the flag lets a later name or ref in the same folder reach cFolder again.
            inSubFolder = false;
        } else if (localName.equals(kName_PageCourante)) {
            // parseInt's NumberFormatException is caught, so a bad page number is logged and the
            // model's page number is left as it was.
            try {
                if (getBuffer() != null) {
                    cInitialList.setCurrentPage(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                Logger.log.error("Erreur de parsing int");
            }
        } else if (localName.equals(kName_NombreElementMax)) {
            try {
                if (getBuffer() != null) {
                    cInitialList.setMaxElementsPerPage(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                Logger.log.error("Erreur de parsing int");
            }
        } else if (localName.equals(kName_Suite)) {
            // Only the exact text "1" sets the flag; "0", "true", empty text or null all give
            // false.
            cInitialList.setContinuation("1".equals(this.getBuffer()));
        } else if (localName.equals(kName_ListeFichiers)) {
            cInitialList.setFilesList(listeFichiers);
        } else if (localName.equals(kName_CFichier)) {
            // Files are added in document order; a file's annex list was already set on it when
            // its tabanx closed.
            listeFichiers.add(cFile);
        } else if (localName.equals(kName_LibelleFichier)) {
            cFile.setFileLabel(getBuffer());
        } else if (localName.equals(kName_LibelleComplementaire)) {
            cFile.setLabelCompl(getBuffer());
        } else if (localName.equals(kName_SiteGnf)) {
            cFile.setGnfSite(getBuffer());
        } else if (localName.equals(kName_ReferenceDocument)) {
            cFile.setDocumentReference(getBuffer());
        } else if (localName.equals(kName_ApplicationGed)) {
            cFile.setGedApplication(getBuffer());
        } else if (localName.equals(kName_DateFichier)) {
            if (getBuffer() != null) {
                cFile.setFileDate(DateValue.parse(getBuffer()));
            }
        } else if (localName.equals(kName_IndexDocument)) {
            try {
                if (getBuffer() != null) {
                    cFile.setDocumentIndex(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                Logger.log.error("Erreur de parsing int");
            }
        } else if (localName.equals(kName_ListeAnnexe)) {
            cFile.setFileAnnexList(listeAnnex);
        } else if (localName.equals(kName_CAnnexe)) {
            // Each annex is linked back to the file currently being parsed, so anx elements are
            // expected inside a file element.
            cFileAnnex.setAnnexOf(cFile);
            listeAnnex.add(cFileAnnex);
        } else if (localName.equals(kName_LibelleAnnexe)) {
            cFileAnnex.setLabel(getBuffer());
        } else if (localName.equals(kName_SiteGnfAnnexe)) {
            cFileAnnex.setGnfSite(getBuffer());
        } else if (localName.equals(kName_ApplicationGedAnnexe)) {
            cFileAnnex.setGedApplication(getBuffer());
        } else if (localName.equals(kName_IdAnnexe)) {
            try {
                if (getBuffer() != null) {
                    cFileAnnex.setId(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                Logger.log.error("Erreur de parsing int");
            }
        } else if (localName.equals(kName_IsSalarie)) {
            // Same rule as indsui: true only for the text "1".
            cInitialList.setSalaried("1".equals(this.getBuffer()));
        } else if (localName.equals(kName_IdContext)) {
            cInitialList.setIdContext(getBuffer());
        }
    }
}
