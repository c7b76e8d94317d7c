package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * Classe spécialisée pour le parsing du XML de la liste des dossiers.
 */
public final class FoldersListParser extends XmlResponseHandler<FoldersListResponse>
{
    /**
     * Tag names are matched against the local name. "name" and "ref" occur both in a folder and in
     * a subfolder, so endElement tells them apart with inSubFolder.
     */
    static String kName_CListeDossiers = "CFoldersList";
    static String kName_DateDebut = "mindat";
    static String kName_IdContext = "idctx";
    static String kName_ListeDossiers = "tabfolder";
    static String kName_CDossier = "folder";
    static String kName_CSousDossier = "subfolder";
    static String kName_Name = "name";
    static String kName_Reference = "ref";
    static String kName_ListeSousDossiers = "tabsubfolder";

    /**
     * Construit un {@code FoldersListParser}.
     */
    public FoldersListParser()
    {
        ViewUtils.logger.verbose("GetLISDOSParser cree (constructeur)");
    }

    private Folder cFolder;
    private ArrayList<Folder> listeDossiers;
    private SubFolder cSubFolder;
    /**
     * Set when a subfolder starts and cleared when it ends. While true, name and ref go to
     * cSubFolder instead of cFolder.
     */
    private boolean inSubFolder;
    private ArrayList<SubFolder> listeSousDossiers;
    public FolderState cFoldersList;

    /**
     * Ici, nous initialisons l'objet contenu dans la réponse.
     */
    @Override
    public void startDocument() throws SAXException {
        // Basic initialisation ...
        cFoldersList = new FolderState();

        // Wrapping the response ...
        FoldersListResponse wsReponse = new FoldersListResponse();
        wsReponse.setObjects(cFoldersList);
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
        if (sName.equals(kName_CListeDossiers)){
            getWebServiceResponse().setObjects(cFoldersList = new FolderState());
        } else
        if (sName.equals(kName_ListeDossiers)){
            listeDossiers = new ArrayList<Folder>();
        } else
        if (sName.equals(kName_CDossier)){
            cFolder = new Folder();
        } else
        if (sName.equals(kName_ListeSousDossiers)){
            listeSousDossiers = new ArrayList<SubFolder>();
        } else
        if (sName.equals(kName_CSousDossier)){
            cSubFolder = new SubFolder();
            // From here until the matching end tag, name and ref values belong to this subfolder.
            inSubFolder = true;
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
                // Integer.valueOf throws NumberFormatException on null or non-numeric text, for
                // example "OK" or "". It is rethrown as SAXException, which stops the parse.
                returnCode = Integer.valueOf(getBuffer());
                // On valorise également l'enveloppe parent.
                getWebServiceResponse().setReturnCode(returnCode);
            } catch (NumberFormatException ex) {
                ViewUtils.logger.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        } else
        // Valeur dans le tag msg_retour
        if (sName.equals("msg_retour"))
        {
            returnMessage = getBuffer();

            // On valorise également l'enveloppe parent.
            getWebServiceResponse().setReturnMessage(returnMessage);
        }
        else
        if (sName.equals(kName_DateDebut)) {
            // An empty mindat leaves the start date unset instead of parsing null.
            if (getBuffer() != null) {
                cFoldersList.setStartDate(DateValue.parse(getBuffer()));
            }
        } else
        if (sName.equals(kName_ListeDossiers)) {
            // The same list instance filled by the folder end tags is attached here.
            cFoldersList.setFoldersList(listeDossiers);
        } else
        if (sName.equals(kName_Name) && inSubFolder) { // nom de sous dossier
            cSubFolder.setName(getBuffer());
        } else
        if (sName.equals(kName_Reference) && inSubFolder) { // reference de sous dossier
            cSubFolder.setReference(getBuffer());
        } else
        if (sName.equals(kName_CDossier)) { // dossier => ajout dans la liste
            // A folder is added only at its end tag, after its fields are set. This needs a
            // tabfolder start tag first so that the list exists.
            listeDossiers.add(cFolder);
        } else
        if (sName.equals(kName_Name)){
            cFolder.setName(getBuffer());
        } else
        if (sName.equals(kName_Reference)){
            cFolder.setReference(getBuffer());
        } else
        if (sName.equals(kName_ListeSousDossiers)) { // liste des sous dossiers
            // Attaches the subfolder list to the folder still open, so tabsubfolder must sit
            // inside a folder element.
            cFolder.setSubFoldersList(listeSousDossiers);
        } else
        if (sName.equals(kName_CSousDossier)) { // sous dossier => ajout dans la liste
            listeSousDossiers.add(cSubFolder);
            // Cleared so that later name and ref tags go back to the enclosing folder.
            inSubFolder = false;
        } else
        if (sName.equals(kName_IdContext)){
            cFoldersList.setIdContext(getBuffer());
        }
    }
}
