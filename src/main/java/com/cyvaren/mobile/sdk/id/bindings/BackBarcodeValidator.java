/*
 * Decides whether the back-side classification step runs for an ID and stores that step's result
 * in the processing context. The step runs only when back barcodes were supplied and no back
 * result has been set yet.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.idprocessing.BackClassificationStep;

import java.util.List;

import javax.inject.Inject;

public class BackBarcodeValidator implements BackClassificationStep.Host {

    @Inject
    public BackBarcodeValidator() {
    }

    @Override
    public boolean shouldSkip(IdProcessingContext context) {
        final ClassificationResult result = context.getBackClassificationResult();
        List<BarCodeResult> backBarcodes = context.getParameters().getBackBarcodes();
        // The step is skipped when the barcode list is null or empty, or when a back result
        // already exists, so a stored result is never recomputed.
        return backBarcodes == null || backBarcodes.isEmpty() || result != null;
    }

    @Override
    public void setBackClassificationResult(IdProcessingContext idProcessingContext, ClassificationResult backClassificationResult) {
        idProcessingContext.setBackClassificationResult(backClassificationResult);
    }
}
