/*
 * Host for a front classification step: it tells the step when to skip and stores the front
 * classification result in the context.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.idprocessing.FrontClassificationStep.FrontClassificationHost;

import java.util.List;

import javax.inject.Inject;

public class BarcodeCheckHandler implements FrontClassificationHost {
    @Inject
    public BarcodeCheckHandler() {

    }
    @Override
    public boolean shouldSkip(IdProcessingContext aContext) {
        final ClassificationResult primaryResult = aContext.getFrontClassification();
        final List<BarCodeResult> barcodes = aContext.getCaptureData().getFrontBarcodes();
        // Skips when a front classification already exists or no front barcodes were captured. For
        // example, a null result with one barcode runs the step, while a null result with an empty
        // list skips it.
        return primaryResult != null || barcodes == null || barcodes.isEmpty();
    }

    @Override
    public void storeClassification(IdProcessingContext aContext, ClassificationResult aResult) {
        aContext.setFrontClassification(aResult);
    }
}
