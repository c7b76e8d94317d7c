package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The initial list of the documents space (CInitialList): folder type, start date, folders, the
 * first page of files and the paging state.
 */
public class FolderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Document folder types, as the server names them in typdos.
     */
    public enum FolderType {
        REC, DOC, CTR, RH
    }

    private FolderType folderType = null;
    private DateValue startDate = null;
    private ArrayList<Folder> foldersList = new ArrayList<>();
    private int currentPage = -1;
    private int maxElementsPerPage = -1;
    private boolean continuation = false;
    private ArrayList<FileItem> filesList = new ArrayList<>();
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

    public ArrayList<FileItem> getFilesList() {
        return filesList;
    }

    public void setFilesList(ArrayList<FileItem> filesList) {
        this.filesList = filesList;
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
