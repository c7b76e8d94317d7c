/*
 * Serializable description of an annex that belongs to a FileItem: an int id starting at 0, a
 * label, the gnfSite and gedApplication strings, and a back-reference through annexOf. The
 * constructor only logs its creation at verbose level.
 */
package app.ui;

import java.io.Serializable;

public class FileAnnex implements Serializable {
        
	private static final long serialVersionUID = 1L;
	
	private int id = 0;
	private String label = null;
	private String gnfSite = null;
	private String gedApplication = null;
	/**
	 * This field is not transient, so serializing an annex also serializes the referenced
	 * FileItem, which must therefore be serializable.
	 */
	private FileItem annexOf;
	
	public FileAnnex() {
		super();
		ViewUtils.log.verbose("CFileAnnex cree (constructeur)");	
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getGnfSite() {
		return gnfSite;
	}

	public void setGnfSite(String gnfSite) {
		this.gnfSite = gnfSite;
	}

	public String getGedApplication() {
		return gedApplication;
	}

	public void setGedApplication(String gedApplication) {
		this.gedApplication = gedApplication;
	}

	public FileItem getAnnexOf() {
		return annexOf;
	}

	public void setAnnexOf(FileItem annexOf) {
		this.annexOf = annexOf;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}

}
