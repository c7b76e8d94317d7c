package app.ui;

/**
 * Response envelope whose typed payload is a FilesList.
 */
public final class FilesListResponse extends ResponseBase<FilesList> {

    /** The page of files this response carries. */
    public FilesList getFilesPage() {
        return getObjects();
    }
}
