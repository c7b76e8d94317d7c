/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls, written from the callers.
 */
package com.cyvaren.kmc.kut.utilities.error;

/** The SDK's result codes, each with a message. */
public enum ErrorInfo {
    KMC_SUCCESS("Success"),
    KMC_UT_LICENSE_NOT_SET("No SDK licence is set"),
    KMC_UT_LICENSE_INVALID("The SDK licence is not valid"),
    KMC_NFC_EXCEPTION("Error while reading the chip"),
    KMC_NFC_TAG_CONNECT_ERROR("Could not connect to the chip"),
    KMC_NFC_NOT_SUPPORTED("NFC is not supported on this device"),
    KMC_NFC_NOT_ENABLED("NFC is not enabled"),
    KMC_NFC_NO_TAG_SUPPORTED("The tag is not supported"),
    KMC_NFC_MASTERLIST_NOT_EXIST("The certificate master list does not exist"),
    KMC_NFC_CERTIFICATE_EXPIRED("The document certificate has expired"),
    KMC_NFC_CERTIFICATE_VALIDATION_FAILED("The document certificate could not be validated");

    private final String errMsg;
    private String errCause;

    ErrorInfo(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrCause() {
        return errCause;
    }

    public void setErrCause(String errCause) {
        this.errCause = errCause;
    }
}
