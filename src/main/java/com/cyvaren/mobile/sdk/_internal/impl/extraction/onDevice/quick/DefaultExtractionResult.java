/*
 * Holds the outcome of one extraction: detection types, text fields, a face image field and an
 * error. Only the error can be replaced after construction.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.extractor.ExtractionResult;
import com.cyvaren.mobile.sdk.extractor.ExtractionResult.DetectionType;

import java.util.List;

import app.ui.PH;

public class DefaultExtractionResult implements ExtractionResult {
    private List<DetectionType> detectionTypes;
    private final List<DataField>   fields;
    private final ImageField        imageField;
    private       Exception         exception;

    /**
     * Builds a result without detection types, so getDetectionTypes returns null.
     */
    DefaultExtractionResult(List<DataField> fields, ImageField imageField, Exception exception) {
        this(null, fields, imageField, exception);
    }

    DefaultExtractionResult(List<DetectionType> detectionTypes, List<DataField> fields, ImageField imageField, Exception exception) {
        // An empty list is stored as null. getDetectionTypes therefore returns null both when
        // nothing was passed and when no detector found fields; a combined extraction with no MRZ
        // or barcode fields, for example, gives null.
        this.detectionTypes = detectionTypes != null && detectionTypes.isEmpty() ? null : detectionTypes;
        this.fields = PH.AUx.aux( fields );
        this.exception = exception;
        this.imageField = imageField;
    }

    @Override
    public List<DetectionType> getDetectionTypes() {
        return detectionTypes;
    }

    @Override
    public List<DataField> getFields() {
        return fields;
    }

    @Override
    public ImageField getImageField() {
        return imageField;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    /**
     * Lets a caller attach or replace the error after the result has been built.
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }
}
