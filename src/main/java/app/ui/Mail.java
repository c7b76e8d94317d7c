/*
 * Serializable mail record for the UI that adds recipient, history, status flags, sender and
 * bank-teller names, mailing and third-party ids, and attachment data to the inherited AdvisorMail
 * fields. Nearly every member is a plain getter or setter with no checks, so whatever is passed in
 * is stored as given. Two sources answer whether a mail has attachments: a stored count and the
 * attachment list. They are set independently and this class never keeps them in step.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class Mail extends AdvisorMail implements Serializable {

    /**
     * Fixed serialization version id, so serialized mails stay readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    private String history = null;
    private boolean isHistoryExpanded;
    private String recipient = null;
    /**
     * The five status flags are boxed Booleans, so their setters accept null and callers that
     * unbox the getters must handle that.
     */
    private Boolean isSent = Boolean.valueOf("");
    private Boolean isDeleted = Boolean.valueOf("");
    private Boolean isArchived = Boolean.valueOf("");
    private Boolean isDraft = Boolean.valueOf("");
    private Boolean isSentFromBankteller = Boolean.valueOf("");
    private int senderId;
    private String familyName = null;
    private String firstName = null;
    private String familyNameBankteller = null;
    private String firstNameBankteller = null;
    private String emailBankteller = null;
    private int idMailing;
    private int nbAttachments;
    private String tiersId;
    /**
     * Starts as an empty list, but setAttachementsList can replace it with null or any other list.
     * The getter returns this same list object, so a caller that changes it changes this mail.
     */
    private ArrayList<Attachment> attachementsList = new ArrayList<Attachment>();


    public Mail() {
        ViewUtils.logger.verbose("Mail cree (constructeur)");
    }

    /**
     * Counts this single mail as 1 when the inherited isUnRead reports it unread and 0 otherwise,
     * so summing over mails gives the unread total.
     */
    @Override
    public int getTotalUnreadMails() {
        int i = 0;
        if (this.isUnRead()) {
            i = 1;
        }
        return i;
    }

    /**
     * Answers from the stored count, not the list. With nbAttachments 2 and an empty list this
     * returns true, while hasAttachments returns false.
     */
    @Override
    public boolean getHasAttachments() {
        if (nbAttachments > 0) {
            return true;
        }
        return false;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public boolean isHistoryExpanded() {
        return isHistoryExpanded;
    }

    public void setHistoryExpanded(boolean isHistoryExpanded) {
        this.isHistoryExpanded = isHistoryExpanded;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public Boolean isIsSent() {
        return isSent;
    }

    public void setIsSent(Boolean isSent) {
        this.isSent = isSent;
    }

    public Boolean isIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Boolean isIsArchived() {
        return isArchived;
    }

    public void setIsArchived(Boolean isArchived) {
        this.isArchived = isArchived;
    }

    public Boolean isIsDraft() {
        return isDraft;
    }

    public void setIsDraft(Boolean isDraft) {
        this.isDraft = isDraft;
    }

    public Boolean isIsSentFromBankteller() {
        return isSentFromBankteller;
    }

    public void setIsSentFromBankteller(Boolean isSentFromBankteller) {
        this.isSentFromBankteller = isSentFromBankteller;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFamilyNameBankteller() {
        return familyNameBankteller;
    }

    public void setFamilyNameBankteller(String familyNameBankteller) {
        this.familyNameBankteller = familyNameBankteller;
    }

    public String getFirstNameBankteller() {
        return firstNameBankteller;
    }

    public void setFirstNameBankteller(String firstNameBankteller) {
        this.firstNameBankteller = firstNameBankteller;
    }

    public String getEmailBankteller() {
        return emailBankteller;
    }

    public void setEmailBankteller(String emailBankteller) {
        this.emailBankteller = emailBankteller;
    }

    public int getIdMailing() {
        return idMailing;
    }

    public void setIdMailing(int idMailing) {
        this.idMailing = idMailing;
    }

    public int getNbAttachments() {
        return nbAttachments;
    }

    /**
     * Stores only the count and leaves the attachment list as it is.
     */
    public void setNbAttachments(int nbAttachments) {
        this.nbAttachments = nbAttachments;
    }

    public String getTiersId() {
        return tiersId;
    }

    public void setTiersId(String tiersId) {
        this.tiersId = tiersId;
    }

    public ArrayList<Attachment> getAttachementsList() {
        return attachementsList;
    }

    public void setAttachementsList(ArrayList<Attachment> attachementsList) {
        this.attachementsList = attachementsList;
    }

    /**
     * Checks the list itself and returns false for both a null list and an empty one.
     */
    public boolean hasAttachments() {
        return getAttachementsList() != null
                && this.getAttachementsList().size() > 0;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }
}
