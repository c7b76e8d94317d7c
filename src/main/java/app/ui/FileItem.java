/*
 * Holds one file's fields as a serializable bean: every field has a getter and setter, strings and
 * the date start null, both indexes start at 0 and the annex list starts empty. Nothing is checked
 * on set, so any value, null included, is stored as given.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A document of a folder ("file" element of the folder and files lists), with its annexes.
 */
public class FileItem implements Serializable {
    /**
     * Java serialization compares this id when reading an object back; keeping it at 1 lets stored
     * items load as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String fileLabel = null;
    private String labelCompl = null;
    private String gnfSite = null;
    private String documentReference = null;
    private String gedApplication = null;
    private DateValue fileDate = null;
    private int documentIndex = 0;
    /** The page of the files list this file was read from. */
    private int pageIndex = 0;
    /**
     * Starts as an empty list, so a file read without annexes still gives a list to iterate.
     */
    private ArrayList<FileAnnex> fileAnnexList = new ArrayList<FileAnnex>();

    public String getFileLabel() {
        return fileLabel;
    }

    public void setFileLabel(String fileLabel) {
        this.fileLabel = fileLabel;
    }

    public String getLabelCompl() {
        return labelCompl;
    }

    public void setLabelCompl(String labelCompl) {
        this.labelCompl = labelCompl;
    }

    public String getGnfSite() {
        return gnfSite;
    }

    public void setGnfSite(String gnfSite) {
        this.gnfSite = gnfSite;
    }

    public String getDocumentReference() {
        return documentReference;
    }

    public void setDocumentReference(String documentReference) {
        this.documentReference = documentReference;
    }

    public String getGedApplication() {
        return gedApplication;
    }

    public void setGedApplication(String gedApplication) {
        this.gedApplication = gedApplication;
    }

    public DateValue getFileDate() {
        return fileDate;
    }

    public void setFileDate(DateValue fileDate) {
        this.fileDate = fileDate;
    }

    public int getDocumentIndex() {
        return documentIndex;
    }

    public void setDocumentIndex(int documentIndex) {
        this.documentIndex = documentIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this item; after
     * setFileAnnexList(null) it returns null.
     */
    public ArrayList<FileAnnex> getAnnexList() {
        return fileAnnexList;
    }

    public void setFileAnnexList(ArrayList<FileAnnex> fileAnnexList) {
        this.fileAnnexList = fileAnnexList;
    }
}
