/*
 * Keeps one initial document list as a serializable bean whose fields are set one by one through
 * plain setters. Lists start empty and are returned as the stored instances, so callers adding to
 * them change this model; the folder type, start date and context id stay null until set.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The initial document list ("CInitialList" element): the folder type, its folders, the first page
 * of files and the paging context.
 */
public class FolderModel implements Serializable {
    /**
     * Fixed at 1, like FileItem's, so saved models keep reading back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** Document folder types ("typdos"): recent documents, documents, contracts, employee documents. */
    public enum FolderType {
        /**
         * Java serialization stores enum constants by name, so renaming one stops saved models
         * from being read back.
         */
        REC, DOC, CTR, RH
    }

    private FolderType folderType = null;
    private DateValue startDate = null;
    private ArrayList<Folder> foldersList = new ArrayList<Folder>();
    private ArrayList<FileItem> filesList = new ArrayList<FileItem>();
    /** -1 until a response fills it in. */
    private int currentPage = -1;
    /**
     * Shares currentPage's -1 default.
     */
    private int maxElementsPerPage = -1;
    /**
     * A primitive, unlike the Boolean in FilesListData, so haveContinuation can never return null.
     */
    private boolean continuation = false;
    /**
     * False unless a response sets it; nothing here derives it from the folder type.
     */
    private boolean salaried = false;
    private String idContext = null;

    public FolderType getFolderType() {
        return folderType;
    }

    public void setFolderType(FolderType folderType) {
        this.folderType = folderType;
    }

    public DateValue getStartDate() {
        return startDate;
    }

    public void setStartDate(DateValue startDate) {
        this.startDate = startDate;
    }

    public ArrayList<Folder> getFoldersList() {
        return foldersList;
    }

    public void setFoldersList(ArrayList<Folder> foldersList) {
        this.foldersList = foldersList;
    }

    public ArrayList<FileItem> getFilesList() {
        return filesList;
    }

    /**
     * Replaces the list; passing null makes getFilesList return null.
     */
    public void setFilesList(ArrayList<FileItem> filesList) {
        this.filesList = filesList;
    }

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

    public boolean haveContinuation() {
        return continuation;
    }

    public void setContinuation(boolean continuation) {
        this.continuation = continuation;
    }

    public boolean isSalaried() {
        return salaried;
    }

    public void setSalaried(boolean salaried) {
        this.salaried = salaried;
    }

    public String getIdContext() {
        return idContext;
    }

    public void setIdContext(String idContext) {
        this.idContext = idContext;
    }
}
