/*
 * Feeds the face extraction step from the ID processing context. It reports whether a
 * classification result exists and supplies the original, unprocessed page image and the
 * face-image option, then stores the extracted face fields, image and error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.idprocessing.FaceExtractionStep;

import java.util.List;

import javax.inject.Inject;

public class FaceExtractionAdapter implements FaceExtractionStep.Host {

    @Inject
    public FaceExtractionAdapter() {
    }

    @Override
    public boolean hasClassification(IdProcessingContext idProcessingContext) {
        return idProcessingContext.getClassificationResult() != null;
    }

    @Override
    public Image getImage(IdProcessingContext idProcessingContext) {
        return idProcessingContext.getPageHolder().originalImage;
    }

    @Override
    public boolean shouldExtractFaceImage(IdProcessingContext dispatcherContext) {
        return dispatcherContext.getParameters().getExtractFaceImage();
    }

    @Override
    public void onExtracted(IdProcessingContext idProcessingContext, List<DataField> result, ImageField image, Exception error) {
        idProcessingContext.setFaceFields(result);
        // A null image leaves any face image already in the context in place, while the face
        // fields above are replaced even with null.
        if (image != null) {
            idProcessingContext.setFaceImage(image);
        }
        idProcessingContext.addException(error);
    }
}
