package app.ui;

import java.io.Serializable;

/**
 * A subfolder of a document {@link Folder} ("subfolder" element): a name and a reference.
 */
public class SubFolder implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name = null;
    private String reference = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    @Override
    public String toString() {
        // Shown as is in the subfolder spinner; a null name shows as "".
        return name == null ? "" : name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SubFolder))
            return false;
        SubFolder other = (SubFolder) obj;
        return (name == null ? other.name == null : name.equals(other.name))
                && (reference == null ? other.reference == null : reference.equals(other.reference));
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (reference == null ? 0 : reference.hashCode());
    }
}
