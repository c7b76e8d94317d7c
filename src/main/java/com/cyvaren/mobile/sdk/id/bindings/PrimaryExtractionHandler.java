/*
 * Binds the extraction handler base to the back side of the context. It supplies the back page to
 * extract and records failures as the back error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.events.ExtractionListener;
import com.cyvaren.mobile.sdk.processing.PageHolder;

import javax.inject.Inject;

public class PrimaryExtractionHandler extends ExtractionHandler {
    @Inject
    public PrimaryExtractionHandler(ExtractionEngine aExtraction, ExtractionListener aListener) {
        // The engine and listener go straight to the superclass.
        super(aExtraction, aListener);
    }

    @Override
    public PageHolder getPage(IdProcessingContext aContext) {
        return aContext.getBackPage();
    }

    @Override
    public void storeError(IdProcessingContext aContext, Exception aException) {
        aContext.setBackError(aException);
    }
}
