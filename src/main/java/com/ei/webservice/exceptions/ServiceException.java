package com.ei.webservice.exceptions;

/** The server answered with a return code other than success, and its message. */
public class ServiceException extends WebServiceException {

    public final int resultCode;
    public final String resultMessage;

    public ServiceException(int resultCode, String resultMessage) {
        super("Return code " + resultCode + ": " + resultMessage, null);
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public int getReturnCode() {
        return resultCode;
    }

    public String getReturnMessage() {
        return resultMessage;
    }
}
