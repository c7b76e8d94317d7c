/*
 * Lets the classification step read and write the classification result and exception kept in the
 * ID processing context. It also tells the step whether the context holds any results yet.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.idprocessing.ClassificationStep;

import javax.inject.Inject;

public class ClassificationResultAdapter implements ClassificationStep.Host {

    @Inject
    public ClassificationResultAdapter() {
    }

    @Override
    public ClassificationResult getClassificationResult(IdProcessingContext idProcessingContext) {
        return idProcessingContext.getClassificationResult();
    }

    @Override
    public void setClassificationResult(IdProcessingContext idProcessingContext, ClassificationResult cr) {
        idProcessingContext.setClassificationResult(cr);
    }

    @Override
    public Exception getClassificationException(IdProcessingContext idProcessingContext) {
        return idProcessingContext.getClassificationException();
    }

    @Override
    public void setClassificationException(IdProcessingContext idProcessingContext, Exception e) {
        // The exception is stored even when null, which replaces an earlier one; only a non-null
        // exception is also added to the context's general exception list.
        idProcessingContext.setClassificationException(e);
        if (e != null) {
            idProcessingContext.addException(e);
        }
    }

    @Override
    public boolean hasNoResults(IdProcessingContext idProcessingContext) {
        // A null results list counts the same as an empty one.
        return idProcessingContext.getResults() == null || idProcessingContext.getResults().isEmpty();
    }
}
