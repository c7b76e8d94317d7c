package app.ui;

import java.io.Serializable;

/**
 * One possible value of a document search criterion ("valeur" of a "crit" element): the label
 * shown in the spinner and the value sent.
 */
public class CriterionValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private String label = null;
    private String value = null;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Shown as is in the criterion spinner.
        return label == null ? "" : label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof CriterionValue))
            return false;
        CriterionValue other = (CriterionValue) obj;
        return (label == null ? other.label == null : label.equals(other.label))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return (label == null ? 0 : label.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
