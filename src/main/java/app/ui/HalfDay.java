package app.ui;

import java.io.Serializable;

/**
 * A half day the customer can ask an appointment for (label and value).
 */
public class HalfDay implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    private String value;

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
}
