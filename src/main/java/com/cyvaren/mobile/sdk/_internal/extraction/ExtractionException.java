/*
 * Checked exception that carries the reason for an extraction failure as a public final
 * ExtractionFailure for callers to read.
 */
package com.cyvaren.mobile.sdk._internal.extraction;

public class ExtractionException extends Exception {

    public final ExtractionFailure failure;

    public ExtractionException(final ExtractionFailure failure) {
        this.failure = failure;
    }

}
