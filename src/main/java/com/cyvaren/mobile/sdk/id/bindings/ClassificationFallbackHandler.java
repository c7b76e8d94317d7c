/*
 * Supplies the processed page image to classification and stores its outcome. A low-confidence
 * failure on a passport is replaced by a fixed generic class, while the error itself is still
 * passed on through setException.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;

import javax.inject.Inject;

public class ClassificationFallbackHandler extends ClassificationHandler {

    /**
     * Fixed result used in place of a failed passport classification: class id Generic with
     * confidence 1.
     */
    private static final ClassificationResult FALLBACK_CLASS = new ClassificationResult() {
        @Override
        public String getClassId() {
            return "Generic";
        }

        @Override
        public float getConfidence() {
            return 1;
        }
    };

    @Inject
    public ClassificationFallbackHandler() {
    }

    @Override
    public Image getImage(IdProcessingContext context) {
        return context.getPageHolder().processedImage;
    }

    @Override
    public void onClassified(IdProcessingContext context,
                  ClassificationResult result,
                  Exception error) {
        // The fallback is used only for the low-confidence passport case; every other outcome
        // keeps the classifier's own result.
        if (isPassportLowConfidence(context, error)) {
            setClassificationResult(FALLBACK_CLASS);
        } else {
            setClassificationResult(result);
        }
        setException(error);
    }

    private boolean isPassportLowConfidence(IdProcessingContext context, Exception error) {
        // The document type is read only after the error has matched, so a null document type
        // matters only in that case.
        return error != null &&
                KmcRuntimeException.class.isAssignableFrom(error.getClass()) &&
                ((KmcRuntimeException) error).getErrorInfo().equals(ErrorInfo.KMC_CL_CLASSIFICATION_CONFIDENCE_LOW) &&
                context.getDocumentType().equals("Passports");
    }
}
