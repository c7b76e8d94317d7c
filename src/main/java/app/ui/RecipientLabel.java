package app.ui;

/**
 * A recipient as the recipient picker lists it: its label, or its first and family names when it
 * has no label.
 */
public class RecipientLabel {
    private final MailRecipient recipient;

    public RecipientLabel(MailRecipient recipient) {
        this.recipient = recipient;
    }

    public MailRecipient getRecipient() {
        return recipient;
    }

    @Override
    public String toString() {
        if (recipient.getLabel() != null) {
            return recipient.getLabel();
        }
        String first = recipient.getFirstName() != null ? recipient.getFirstName() : "";
        String family = recipient.getFamilyName() != null ? recipient.getFamilyName() : "";
        return (first + " " + family).trim();
    }
}
