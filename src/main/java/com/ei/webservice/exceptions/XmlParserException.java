package com.ei.webservice.exceptions;

/** The XML response could not be read. */
public class XmlParserException extends ParserException {

    public XmlParserException(Throwable cause) {
        super(cause);
    }
}
