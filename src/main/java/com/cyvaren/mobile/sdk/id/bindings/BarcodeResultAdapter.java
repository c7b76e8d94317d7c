/*
 * Connects the barcode extraction step to the ID processing context. It supplies the document
 * type, the current classification's class id and the barcode results, then writes the extracted
 * fields, the success flag and any errors back.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.BarcodeExtractionStep;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BarcodeResultAdapter implements BarcodeExtractionStep.Host {

    @Inject
    public BarcodeResultAdapter() {
    }

    @Override
    public String getDocumentType(IdProcessingContext context) {
        return context.getDocumentType();
    }

    @Override
    public String getClassId(IdProcessingContext context) {
        ClassificationResult classificationResult = context.getClassificationResult();
        return classificationResult == null ? null : classificationResult.getClassId();
    }

    @Override
    public List<BarCodeResult> getBarcodeResults(IdProcessingContext context) {
        List<BarCodeResult> results = context.getBarcodeResults();
        // A null list is replaced by a new empty list, so the step can iterate without a null
        // check; items added to that list don't reach the context.
        return results != null ? results : new ArrayList<>();
    }

    @Override
    public void onExtracted(IdProcessingContext context, List<List<DataField>> result, List<Exception> errors) {
        context.setBarcodeFields(result);
        // Success is set when errors is null, or when errors is empty and result is non-null. The
        // flag is only ever set here, never cleared, and the fields above are stored even when
        // null.
        if (errors == null || (errors.size() == 0 && result != null)) {
            context.setExtractionSucceeded(true);
        }
        if (errors != null) {
            for (Exception e : errors) {
                context.addException(e);
            }
        }
    }
}
