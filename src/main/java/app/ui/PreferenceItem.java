package app.ui;

import java.io.Serializable;

/**
 * A push notification category the customer can switch on or off (push preferences): its
 * function code, its label, and whether its tutorial was seen.
 */
public class PreferenceItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String functionCode;
    private String title;
    private String description;
    private boolean enabled;
    private boolean seenTuto;

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasSeenTuto() {
        return seenTuto;
    }

    public void setHasSeenTuto(boolean seenTuto) {
        this.seenTuto = seenTuto;
    }
}
