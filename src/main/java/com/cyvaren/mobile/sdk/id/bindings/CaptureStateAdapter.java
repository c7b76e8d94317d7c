/*
 * Bridges a classification result step to two handlers and the IdProcessingContext. The front and
 * back results and errors are read from the primary and secondary handlers' own state. Every store
 * method writes into the context that is passed in. Reads take no context, so what they return
 * depends on what the handlers hold at the moment of the call.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.idprocessing.ClassificationResultStep.ClassificationStateSource;

import javax.inject.Inject;

public class CaptureStateAdapter implements ClassificationStateSource {
    /**
     * Source of the front result and front error.
     */
    private final ClassificationFallbackHandler primaryState;
    /**
     * Source of the back result and back error.
     */
    private final SecondaryClassificationHandler secondaryState;

    @Inject
    public CaptureStateAdapter(ClassificationFallbackHandler aPrimaryState, SecondaryClassificationHandler aSecondaryState) {
        primaryState = aPrimaryState;
        secondaryState = aSecondaryState;
    }

    @Override
    public ClassificationResult getFrontClassification() {
        return primaryState.getClassificationResult();
    }

    @Override
    public ClassificationResult getBackClassification() {
        return secondaryState.getClassificationResult();
    }

    @Override
    public void storeFrontClassification(IdProcessingContext aContext, ClassificationResult aResult) {
        aContext.setFrontClassification(aResult);
    }

    @Override
    public void storeBackClassification(IdProcessingContext aContext, ClassificationResult aResult) {
        aContext.setBackClassification(aResult);
    }

    /**
     * Taken from the same primary handler as the front result, so the front result and its error
     * stay paired.
     */
    @Override
    public Exception getFrontClassificationError() {
        return primaryState.getException();
    }

    @Override
    public Exception getBackClassificationError() {
        return secondaryState.getException();
    }

    @Override
    public void storeFrontClassificationError(IdProcessingContext aContext, Exception aException) {
        aContext.setFrontClassificationError(aException);
    }

    @Override
    public void storeBackClassificationError(IdProcessingContext aContext, Exception aException) {
        aContext.setBackClassificationError(aException);
    }

    /**
     * The class id is written straight to the context, with no check or derivation.
     */
    @Override
    public void storeClassId(IdProcessingContext aContext, String aClassId) {
        aContext.setClassId(aClassId);
    }
}
