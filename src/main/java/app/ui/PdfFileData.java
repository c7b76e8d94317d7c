/*
 * Serializable holder for one file's content as a Base64 string, null until set; the constructor
 * logs a verbose message each time an instance is created.
 */
package app.ui;

import java.io.Serializable;

public class PdfFileData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String base64PdfFile = null;

    public String getBase64PdfFile() {
		return base64PdfFile;
	}

    public void setBase64PdfFile(String base64PdfFile) {
		this.base64PdfFile = base64PdfFile;
	}

	public PdfFileData() {
		Logger.log.verbose("CGetFile cree (constructeur)");
	}
}
