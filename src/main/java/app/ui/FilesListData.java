/*
 * Serializable holder for one page of a file listing: page number, page size, whether more pages
 * follow, the file items and a context id. Setters replace fields directly and getFilesList
 * returns the live list, so callers share its state.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class FilesListData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * -1 here and in maxElementsPerPage marks a value not yet set.
     */
    private int currentPage = -1;
    private int maxElementsPerPage = -1;
    /**
     * Starts as FALSE, since Boolean.valueOf returns TRUE only for the text "true", in any case.
     */
    private Boolean continuation = Boolean.valueOf("");
    private ArrayList<FileItem> filesList = new ArrayList<>();
    private String idContext = null;

    public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getMaxElementsPerPage() {
		return maxElementsPerPage;
	}

	public void setMaxElementsPerPage(int maxElementsPerPage) {
		this.maxElementsPerPage = maxElementsPerPage;
	}

	/**
	 * Returns null if setContinuation was given null.
	 */
	public Boolean haveContinuation() {
		return continuation;
	}

	public void setContinuation(Boolean continuation) {
		this.continuation = continuation;
	}

	public ArrayList<FileItem> getFilesList() {
		return filesList;
	}

	public void setFilesList(ArrayList<FileItem> filesList) {
		this.filesList = filesList;
	}

	public String getIdContext() {
		return idContext;
	}

	public void setIdContext(String idContext) {
		this.idContext = idContext;
	}

	public FilesListData() {
		Logger.log.verbose("CFilesList cree (constructeur)");
	}
}
