package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * Classe spécialisée pour le parsing du XML contenant un fichier PDF.
 */
public final class DocumentFileParser extends XmlResponseHandler<DocumentFileResponse>
{

	static String kName_CGetFichier = "CGetFile";
	static String kName_FichierPdfBase64 = "pdffile";

	/**
	 * Construit un {@code DocumentFileParser}.
	 */
	public DocumentFileParser()
	{
		ViewUtils.logger.verbose("DocumentFileParser cree (constructeur)");
	}

    public PdfFileData cGetFile;

    /**
     * Ici, nous initialisons l'objet contenu dans la réponse.
     */
    @Override
    public void startDocument() throws SAXException {
        // Basic initialisation ...
        cGetFile = new PdfFileData();

        // Wrapping the response ...
        DocumentFileResponse wsReponse = new DocumentFileResponse();
        wsReponse.setObjects(cGetFile);
        setWebServiceResponse(wsReponse);
    }

	/**
	 * No business object is created per tag here. Every value is read at the end tags.
	 */
	@Override
	public void startElement(String sUri, String sName, String sQName,
                             Attributes oAttrs) throws SAXException
	{
		ViewUtils.logger.verbose("startElement() : " + sName);

		// Appel de la méthode commune à parsers.
		reset();

	}

	/**
	 * C'est ici que l'essentiel du travail se fait, puisque nous allons y
	 * récupérer toutes les valeurs contenues dans le XML.
	 */
	@Override
	public void endElement(String sUri, String sName, String sQName) throws SAXException
	{
		ViewUtils.logger.verbose("endElement() : " + sName + " buffer : " + getBuffer());

		// Valeur dans le tag code_retour
		if(sName.equals("code_retour"))
		{
			try {
				// Null or non-numeric text raises NumberFormatException. It is logged and rethrown
				// as SAXException, ending the parse.
				returnCode = Integer.valueOf(getBuffer());
				// Et on valorise également l'objet parent.
				getWebServiceResponse().setReturnCode(returnCode);
			} catch (NumberFormatException ex) {
				ViewUtils.logger.error("Error while parsing return code " + getBuffer());
				throw new SAXException("Error while parsing return code "+getBuffer());
			}
		} else
		// Valeur dans le tag msg_retour
		if (sName.equals("msg_retour"))
		{
            returnMessage = getBuffer();
			// On valorise également l'objet parent.
			getWebServiceResponse().setReturnMessage(returnMessage);
		} else
			// Fichier PDF encodé en base64
			if (sName.equals(kName_FichierPdfBase64)){
			// The base64 text is stored as read. It is not decoded here.
			cGetFile.setBase64PdfFile(getBuffer());
		}
	}
}
