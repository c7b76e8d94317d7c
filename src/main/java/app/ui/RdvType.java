package app.ui;

import java.io.Serializable;

/**
 * A kind of appointment (in branch, by phone...): code and label.
 */
public class RdvType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
