/*
 * Serializable holder of a start date, a list of Folder entries and a context id, exposed through
 * plain getters and setters with no checks on the values.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderState implements Serializable {
    private static final long serialVersionUID = 1L;

    private DateValue startDate = null;
    private ArrayList<Folder> foldersList = null;

    private String idContext = null;

    public FolderState() {
        super();

        this.startDate = null;
        // The list begins empty rather than null, so callers can add to getFoldersList() right
        // away, though setFoldersList can still replace it with null.
        this.foldersList = new ArrayList<>();

        this.idContext = null;
        Logger.Log2.verbose("CFoldersList cree (constructeur)");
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

    public String getIdContext() {
        return idContext;
    }

    public void setIdContext(String idContext) {
        this.idContext = idContext;
    }
}
