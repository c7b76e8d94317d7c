package com.ei.webservice.exceptions;

/**
 * A failed web-service call, with the exception that caused it when there is one.
 */
public class WebServiceException extends Exception {

    private final Throwable originalException;

    public WebServiceException(String message) {
        this(message, null);
    }

    public WebServiceException(String message, Throwable originalException) {
        super(message, originalException);
        this.originalException = originalException;
    }

    public Throwable getOriginalException() {
        return originalException;
    }
}
