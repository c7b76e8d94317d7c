package app.ui;

import java.io.Serializable;

/**
 * A recipient the customer may write to (get_bank_parameters' recipients, or the recipient of a
 * conversation).
 */
public class MailRecipient implements Serializable {

    private static final long serialVersionUID = 1L;

    private int recipientId;
    private boolean available;
    private String firstName;
    private String familyName;
    private String agencyCode;
    private String label;
    private String subjectId;

    public int getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(int recipientId) {
        this.recipientId = recipientId;
    }

    /** False while the recipient cannot receive mails, e.g. an absent advisor. */
    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The subject value that selects this recipient, when subjects are tied to recipients. */
    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
