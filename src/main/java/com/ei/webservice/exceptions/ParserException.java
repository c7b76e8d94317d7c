package com.ei.webservice.exceptions;

/** The response could not be read (malformed XML or JSON). */
public class ParserException extends WebServiceException {

    public ParserException(Throwable cause) {
        super(cause != null ? cause.getMessage() : "Parse error", cause);
    }
}
