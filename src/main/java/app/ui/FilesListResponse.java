package app.ui;

/**
 * Response envelope whose typed payload is a FilesList.
 */
public final class FilesListResponse extends ResponseBase<FilesListData> {

    /** The page of files this response carries. */
    public FilesListData getFilesPage() {
        return getObjects();
    }
}
