/*
 * Connects the ID field extraction step to the processing context. It supplies the document type,
 * class id and page image, and records the extracted fields, the error and success.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.idprocessing.IdExtractionStep;

import java.util.List;

import javax.inject.Inject;

public class IdResultAdapter implements IdExtractionStep.Host {

    @Inject
    public IdResultAdapter() {
    }

    @Override
    public String getDocumentType(IdProcessingContext idProcessingContext) {
        return idProcessingContext.getDocumentType();
    }

    @Override
    public String getClassId(IdProcessingContext idProcessingContext) {
        ClassificationResult classificationResult = idProcessingContext.getClassificationResult();
        return classificationResult != null ? classificationResult.getClassId() : null;
    }

    @Override
    public Image getImage(IdProcessingContext idProcessingContext) {
        // For the US region no image is handed to the step; every other region gets the original
        // page image.
        return idProcessingContext.isRegion(IdRegion.US) ? null : idProcessingContext.getPageHolder().originalImage;
    }

    @Override
    public void onExtracted(IdProcessingContext idProcessingContext, List<DataField> result, Exception error) {
        idProcessingContext.setIdFields(result);
        idProcessingContext.addException(error);
        // Success needs both no error and a non-null result. A failure here doesn't reset a flag
        // set earlier by another step.
        if (error == null && result != null) {
            idProcessingContext.setExtractionSucceeded(true);
        }
    }
}
