package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * Classe spécialisée pour le parsing du XML de la liste des fichiers.
 */
public final class FilesListParser extends XmlResponseHandler<FilesListResponse> {

    /**
     * Tag names are matched against the local name in startElement and endElement.
     */
    static String kName_CListeFichier = "CFilesList";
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

    static String kName_IdContext = "idctx";


    /**
     * Construit un {@code FilesListParser}.
     */
    public FilesListParser() {
        ViewUtils.logger.verbose("GetLISFICParser cree (constructeur)");
    }

    public FilesListData cFilesList;
    private FileItem cFile;
    private FileAnnex cFileAnnex;
    private ArrayList<FileItem> listeFichiers;
    private ArrayList<FileAnnex> listeAnnex;

    /**
     * Ici, nous initialisons l'objet contenu dans la réponse.
     */
    @Override
    public void startDocument() throws SAXException {
        // Basic initialisation ...
        cFilesList = new FilesListData();

        // Wrapping the response ...
        FilesListResponse wsReponse = new FilesListResponse();
        wsReponse.setObjects(cFilesList);
        setWebServiceResponse(wsReponse);
    }

    /**
     * <p>Notre implémentation associe les begins de tags avec
     * l'initialisation des objets métiers correspondants.
     */
    @Override
    public void startElement(String sUri, String sName, String sQName,
                             Attributes oAttrs) throws SAXException {
        ViewUtils.logger.verbose("startElement() : " + sName);

        // Appel de la méthode commune à parsers.
        reset();

        // Instanciation de l'objet métier correspondant au tag.
        if (sName.equals(kName_CListeFichier)) {
            // Each list and item is created at its start tag and filled by the end tags of its
            // children. The new list replaces the one the response holds.
            getWebServiceResponse().setObjects(cFilesList = new FilesListData());
        } else if (sName.equals(kName_ListeFichiers)) {
            listeFichiers = new ArrayList<FileItem>();
        } else if (sName.equals(kName_CFichier)) {
            cFile = new FileItem();
        } else if (sName.equals(kName_ListeAnnexe)) {
            listeAnnex = new ArrayList<FileAnnex>();
        } else if (sName.equals(kName_CAnnexe)) {
            cFileAnnex = new FileAnnex();
        }
    }

    /**
     * C'est ici que l'essentiel du travail se fait, puisque nous allons y
     * récupérer toutes les valeurs contenues dans le XML.
     */
    @Override
    public void endElement(String sUri, String sName, String sQName) throws SAXException {

        ViewUtils.logger.verbose("endElement() : " + sName + " buffer : " + getBuffer());

        // Valeur dans le tag code_retour
        if (sName.equals("code_retour")) {
            try {
                returnCode = Integer.valueOf(getBuffer());
                getWebServiceResponse().setReturnCode(returnCode);
            } catch (NumberFormatException ex) {
                ViewUtils.logger.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        } else
        // Valeur dans le tag msg_retour
        if (sName.equals("msg_retour")) {
            returnMessage = getBuffer();
            // On valorise également l'objet parent.
            getWebServiceResponse().setReturnMessage(returnMessage);
        } else
        if (sName.equals(kName_PageCourante)) {
            // A bad page number, for example "2a", is only logged. The value stays unset and
            // parsing goes on, unlike a bad return code.
            try {
                if (getBuffer() != null) {
                    cFilesList.setCurrentPage(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                ViewUtils.logger.error("Erreur de parsing int");
            }
        } else
        if (sName.equals(kName_NombreElementMax)) {
            try {
                if (getBuffer() != null) {
                    cFilesList.setMaxElementsPerPage(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                ViewUtils.logger.error("Erreur de parsing int");
            }
        } else
        if (sName.equals(kName_Suite)) {
            // Only the exact text "1" gives true. Null, "0", "true" or " 1" all give false.
            cFilesList.setContinuation("1".equals(getBuffer()));
        } else
        if (sName.equals(kName_ListeFichiers)) {
            cFilesList.setFilesList(listeFichiers);
        } else
        if (sName.equals(kName_CFichier)) { // fichier => ajout dans la liste
            // A file is added at its end tag, after its fields are set. This needs a tabfile start
            // tag first.
            listeFichiers.add(cFile);
        } else
        if (sName.equals(kName_LibelleFichier)) {
            cFile.setFileLabel(getBuffer());
        } else
        if (sName.equals(kName_LibelleComplementaire)) {
            cFile.setLabelCompl(getBuffer());
        } else
        if (sName.equals(kName_SiteGnf)) {
            cFile.setGnfSite(getBuffer());
        } else
        if (sName.equals(kName_ReferenceDocument)) {
            cFile.setDocumentReference(getBuffer());
        } else
        if (sName.equals(kName_ApplicationGed)) {
            cFile.setGedApplication(getBuffer());
        } else
        if (sName.equals(kName_DateFichier)) {
            // An empty ficdat leaves the file date unset instead of parsing null.
            if (getBuffer() != null) {
                cFile.setFileDate(DateValue.parse(getBuffer()));
            }
        } else
        if (sName.equals(kName_IndexDocument)) {
            // A non-numeric index is logged and skipped, and the file keeps no index.
            try {
                if (getBuffer() != null) {
                    cFile.setDocumentIndex(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                ViewUtils.logger.error("Erreur de parsing int");
            }
        } else
        if (sName.equals(kName_ListeAnnexe)) { // liste des fichiers annexe
            // Attaches the annex list to the file still open, so tabanx must sit inside a file
            // element.
            cFile.setFileAnnexList(listeAnnex);
        } else
        if (sName.equals(kName_CAnnexe)) { // fichier annexe => ajout dans la liste
            // Each annex is linked back to the file that is open at its end tag before it joins
            // the list.
            cFileAnnex.setAnnexOf(cFile);
            listeAnnex.add(cFileAnnex);
        } else
        if (sName.equals(kName_LibelleAnnexe)) {
            cFileAnnex.setLabel(getBuffer());
        } else
        if (sName.equals(kName_SiteGnfAnnexe)) {
            cFileAnnex.setGnfSite(getBuffer());
        } else
        if (sName.equals(kName_ApplicationGedAnnexe)) {
            cFileAnnex.setGedApplication(getBuffer());
        } else
        if (sName.equals(kName_IdAnnexe)) {
            // A non-numeric annex id is logged and skipped. Parsing continues.
            try {
                if (getBuffer() != null) {
                    cFileAnnex.setId(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                ViewUtils.logger.error("Erreur de parsing int");
            }
        } else
        if (sName.equals(kName_IdContext)) {
            cFilesList.setIdContext(getBuffer());
        } // FIN IF ANALYSE CONTENU BALISE XML
    }
}
