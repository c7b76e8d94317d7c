package app.ui;

import java.io.Serializable;

/**
 * A subfolder of a documents folder (subfolder element: name and ref).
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
        return name == null ? "" : name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SubFolder))
            return false;
        SubFolder other = (SubFolder) obj;
        if (name == null ? other.name != null : !name.equals(other.name))
            return false;
        return reference == null ? other.reference == null : reference.equals(other.reference);
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (reference == null ? 0 : reference.hashCode());
    }
}
