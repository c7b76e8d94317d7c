package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of mail settings. serialVersionUID is fixed, so serialized forms stay
 * readable as long as the fields stay compatible.
 */
public class MailBankParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<MailRecipient> availableRecipientsList = new ArrayList<MailRecipient>();
    private ArrayList<MailSubject> formatedMailSubjectsList = new ArrayList<MailSubject>();
    private ArrayList<MailGroup> groupList = new ArrayList<MailGroup>();
    /**
     * Boolean.valueOf(String) never returns null, so both flags start non-null. The setters can
     * still store null, and unboxing that value throws.
     */
    private Boolean displayUsageRestrictions = Boolean.valueOf("");
    private Boolean userHasSubscribed = Boolean.valueOf("");
    private String  customerGtcUrl = null;
    private AttachmentParameters attachmentParameters = null;


    /**
     * Deserialization does not run this constructor or the field initializers. Fields then come
     * from the stream, and they may be null.
     */
    public MailBankParameters()   {
        ViewUtils.imageAsset.verbose("MailBankParameters cree (constructeur)");
    }

    
    /**
     * Get the availablesRecipientsList
     * @return the availablesRecipientsList or an empty list instance if null
     */
    public ArrayList<MailRecipient> getAvailableRecipientsList() {
        // The empty list returned for null is not stored, so anything added to it is lost. Only
        // this getter guards against null.
        return availableRecipientsList != null ? availableRecipientsList : new ArrayList<MailRecipient>();
    }

    /**
     * Save the availableRecipients, as defined by MailRecipient
     * @param availableRecipientsList
     */
    public void setAvailableRecipientsList(ArrayList<MailRecipient> availableRecipientsList) {
        // Stores the caller's list itself, so later changes to that list show through here.
        this.availableRecipientsList = availableRecipientsList;
    }

    /**
     * Get the available Subjects
     * @return an ArrayList of Mail Subjects
     */
    public ArrayList<MailSubject> getFormatedMailSubjectsList() {
        return formatedMailSubjectsList;
    }

    /**
     * Save the mail subjects
     * @param formatedMailSubjectsList
     */
    public void setFormatedMailSubjectsList(ArrayList<MailSubject> formatedMailSubjectsList) {
        this.formatedMailSubjectsList = formatedMailSubjectsList;
    }


    public ArrayList<MailGroup> getGroupList() {
        return groupList;
    }


    public void setGroupList(ArrayList<MailGroup> groupList) {
        this.groupList = groupList;
    }


    /**
     * Get the displayUsageRestrictions
     * @return the displayUsageRestrictions
     */
    public Boolean isDisplayUsageRestrictions() {
        return displayUsageRestrictions;
    }


    /**
     * Setter for displayUsageRestrictions
     * @param displayUsageRestrictions the displayUsageRestrictions to set
     */
    public void setDisplayUsageRestrictions(Boolean displayUsageRestrictions) {
        this.displayUsageRestrictions = displayUsageRestrictions;
    }


    /**
     * Get the userHasSubscribed
     * @return the userHasSubscribed
     */
    public Boolean isUserHasSubscribed() {
        return userHasSubscribed;
    }


    /**
     * Setter for userHasSubscribed
     * @param userHasSubscribed the userHasSubscribed to set
     */
    public void setUserHasSubscribed(Boolean userHasSubscribed) {
        this.userHasSubscribed = userHasSubscribed;
    }


    /**
     * Get the customerGtcUrl
     * @return the customerGtcUrl
     */
    public String getCustomerGtcUrl() {
        return customerGtcUrl;
    }


    /**
     * Setter for customerGtcUrl
     * @param customerGtcUrl the customerGtcUrl to set
     */
    public void setCustomerGtcUrl(String customerGtcUrl) {
        this.customerGtcUrl = customerGtcUrl;
    }


    /**
     * @return the attachmentParameters
     */
    public AttachmentParameters getAttachmentParameters() {
        return attachmentParameters;
    }


    /**
     * @param attachmentParameters the attachmentParameters to set
     */
    public void setAttachmentParameters(AttachmentParameters attachmentParameters) {
        this.attachmentParameters = attachmentParameters;
    }
    
    /**
     * Linear scan: the first match wins when ids repeat. Returns null when nothing matches or the
     * list is empty.
     */
    public MailRecipient getAvailableRecipientWithId(int recipientId) {
        for ( MailRecipient mailRecipient : getAvailableRecipientsList() ) {
            if (mailRecipient.getRecipientId() == recipientId) {
                return mailRecipient;
            }
        }
        return null;
    }
}
