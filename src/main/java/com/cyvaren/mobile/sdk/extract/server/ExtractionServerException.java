/*
 * Unchecked exception that pairs an integer code with a message.
 */
package com.cyvaren.mobile.sdk.extract.server;

public class ExtractionServerException extends RuntimeException {
    private final int code;
    private final String message;

    public ExtractionServerException(int code,String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message is kept in this class and not passed to the superclass constructor. Overriding
     * getMessage still makes it appear in toString and in stack traces.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

}
