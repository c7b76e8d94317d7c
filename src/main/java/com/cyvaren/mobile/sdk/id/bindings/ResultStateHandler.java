/*
 * Host for a back classification step. It reads and writes the back classification and its error
 * in the context, and skips the step when there are no back extra fields.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.idprocessing.BackClassificationStep.BackClassificationHost;

import javax.inject.Inject;

public class ResultStateHandler implements BackClassificationHost {
    @Inject
    public ResultStateHandler() {

    }

    @Override
    public ClassificationResult getClassification(IdProcessingContext aContext) {
        return aContext.getBackClassification();
    }

    @Override
    public void storeClassification(IdProcessingContext aContext, ClassificationResult aResult) {
        aContext.setBackClassification(aResult);
    }

    @Override
    public Exception getClassificationError(IdProcessingContext aContext) {
        return aContext.getBackClassificationError();
    }

    @Override
    public void storeClassificationError(IdProcessingContext aContext, Exception aException) {
        aContext.setBackClassificationError(aException);
        // The error is always saved as the classification error. Only a non-null one also becomes
        // the back error, so a success leaves any earlier back error in place.
        if (aException != null) {
            aContext.setBackError(aException);
        }
    }

    @Override
    public boolean shouldSkip(IdProcessingContext aContext) {
        // A null list and an empty list both mean skip.
        return aContext.getBackExtraFields() == null || aContext.getBackExtraFields().isEmpty();
    }
}
