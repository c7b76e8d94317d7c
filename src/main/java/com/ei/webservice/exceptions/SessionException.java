package com.ei.webservice.exceptions;

/** The server reports the session as expired: the user must log in again. */
public class SessionException extends WebServiceException {

    public SessionException() {
        this("Votre session a expir\u00e9. Veuillez vous reconnecter.");
    }

    public SessionException(String message) {
        super(message, null);
    }
}
