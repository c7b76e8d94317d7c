package app.ui;

import java.io.Serializable;

/**
 * Result of an in-app securing check (securingVerifyResult): the validated transaction, the error
 * message to show if any, and the link to open afterwards.
 */
public class SecurityVerifyResult implements Serializable {
    private String validationTransactionId;
    private String transactionNonce;
    private String messageError;
    private Link linkRedirect;

    public String getValidationTransactionId() {
        return validationTransactionId;
    }

    public void setValidationTransactionId(String validationTransactionId) {
        this.validationTransactionId = validationTransactionId;
    }

    public String getTransactionNonce() {
        return transactionNonce;
    }

    public void setTransactionNonce(String transactionNonce) {
        this.transactionNonce = transactionNonce;
    }

    public String getMessageError() {
        return messageError;
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    public Link getLinkRedirect() {
        return linkRedirect;
    }

    public void setLinkRedirect(Link linkRedirect) {
        this.linkRedirect = linkRedirect;
    }
}
