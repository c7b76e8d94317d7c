package com.ei.webservice.exceptions;

/** The server could not be reached or answered with an unexpected HTTP status. */
public class ConnectionException extends WebServiceException {

    public ConnectionException(String message, Throwable originalException) {
        super(message, originalException);
    }
}
