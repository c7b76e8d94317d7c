/*
 * Binds the retrying extraction base to the front side of the context. The front page is the one
 * extracted, and any failure is written to the front error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.events.ExtractionListener;
import com.cyvaren.mobile.sdk.processing.PageHolder;

import javax.inject.Inject;

public class SecondaryExtractionRetryHandler extends ExtractionRetryHandler {
    @Inject
    public SecondaryExtractionRetryHandler(ExtractionEngine aExtraction, ExtractionListener aListener) {
        // The engine and listener are handed unchanged to the superclass.
        super(aExtraction, aListener);
    }

    @Override
    public PageHolder getPage(IdProcessingContext aContext) {
        return aContext.getFrontPage();
    }

    @Override
    public void storeError(IdProcessingContext aContext, Exception aException) {
        aContext.setFrontError(aException);
    }
}
