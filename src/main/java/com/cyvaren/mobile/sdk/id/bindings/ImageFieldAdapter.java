package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.ImageFieldExtractionStep;

import java.util.List;

import javax.inject.Inject;

public class ImageFieldAdapter implements ImageFieldExtractionStep.Host {

    @Inject
    public ImageFieldAdapter() {
    }

    @Override
    public String getDocumentType(IdProcessingContext idProcessingContext) {
        return idProcessingContext.getDocumentType();
    }

    @Override
    public String getClassId(IdProcessingContext idProcessingContext) {
        final ClassificationResult classificationResult = idProcessingContext.getClassificationResult();
        return classificationResult != null ? classificationResult.getClassId() : null;
    }

    @Override
    public Image getImage(IdProcessingContext idProcessingContext) {
        // Extraction reads the processed image, and availability below depends on it too.
        return idProcessingContext.getPageHolder().processedImage;
    }

    @Override
    public void onExtracted(IdProcessingContext idProcessingContext, List<DataField> result, Exception error) {
        idProcessingContext.setImageFields(result);
        idProcessingContext.addException(error);
        // Image fields count as available only when the processed image they were extracted from
        // exists and at least one field was extracted. A null or empty result gives false.
        idProcessingContext.setImageFieldsAvailable(idProcessingContext.getPageHolder().processedImage != null && result != null && result.size() > 0);
    }
}
