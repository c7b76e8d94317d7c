package com.ei.webservice.exceptions;

/** The device has no network connection. */
public class NetworkException extends WebServiceException {

    public NetworkException(String message, Throwable originalException) {
        super(message, originalException);
    }
}
