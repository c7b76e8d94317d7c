package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * serialVersionUID must stay 1L, or instances serialized earlier no longer deserialize.
 */
public class Folder implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name = null;
    private String reference = null;
    private ArrayList<SubFolder> subFoldersList = null;

    /**
     * Constructor
     */
    public Folder() {
        this.name = null;
        this.reference = null;
        // The list starts empty, but setSubFoldersList can replace it with null.
        this.subFoldersList = new ArrayList<SubFolder>();

        ViewUtils.logger.verbose("CFolder cree (constructeur)");
    }

    /**
     * Get the name
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name
     *
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the reference
     *
     * @return reference
     */
    public String getReference() {
        return reference;
    }

    /**
     * Set the reference
     *
     * @param reference the reference to set
     */
    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Get the subFoldersList
     *
     * @return subFoldersList
     */
    public ArrayList<SubFolder> getSubFoldersList() {
        return subFoldersList;
    }

    /**
     * Set the subFoldersList
     *
     * @param subFoldersList the subFoldersList to set
     */
    public void setSubFoldersList(ArrayList<SubFolder> subFoldersList) {
        this.subFoldersList = subFoldersList;
    }

    @Override
    public String toString() {
        // A null name shows as "", so list displays get a blank entry rather than "null".
        if (this.getName() == null) {
            //Affichage d'une chaine vide
            return "";
        }

        return this.getName();
    }

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Folder))
			return false;
		Folder other = (Folder) obj;
		if (name == null ? other.name != null : !name.equals(other.name))
			return false;
		if (reference != null) {
			return reference.equals(other.reference);
		}
		else if (other.reference != null)
			return false;
		return true;
	}
}
