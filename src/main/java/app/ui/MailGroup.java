package app.ui;

import java.io.Serializable;

/**
 * A group of mail subjects, shown as a heading in the subject picker.
 */
public class MailGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String label;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
