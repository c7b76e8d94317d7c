package app.ui;

import java.io.Serializable;

/**
 * A subject the customer can pick when writing a mail: its label, the value sent, and the group
 * it belongs to.
 */
public class MailSubject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    private String value;
    private String groupId;

    public MailSubject() {
    }

    public MailSubject(String label, String value) {
        this.label = label;
        this.value = value;
    }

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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
