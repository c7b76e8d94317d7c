package app.ui;

import java.io.Serializable;

/**
 * A reason the customer can give for an appointment (the grounds of RdvInfos).
 */
public class Ground implements Serializable {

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
