/*
 * Reads the MRZ from a frame with MrzExtractor and converts each engine field to a DataField. For
 * passports, it renames and adds fields, then rejects the result when its confidence is below
 * MIN_CONFIDENCE. extract owns the VrsImage and the Document it creates and disposes both.
 * idFieldFinder looks up fields by name within the converted list.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extractor.ExtractionFrame;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MrzQuickExtractor {
    /**
     * extract returns null for results whose computed confidence falls below this value.
     */
    private static final double         MIN_CONFIDENCE         = 0.25;
    private static final String         PASSPORT_NUMBER_FIELD  = "PassportNumber";
    private static final String         PERSONAL_NUMBER_FIELD  = "PersonalNumber";
    private static final String         DOCUMENT_TYPE_FIELD    = "DocumentType";
    private static final String         MRZ1_FIELD             = "MRZ1";
    private static final String         MRZ2_FIELD             = "MRZ2";
    private static final String         ID_NUMBER_FIELD        = "IDNumber";
    private final        FieldReaderEngine           idFieldFinder;
    private final        MrzExtractor mrzExtractor;

    @Inject
    public MrzQuickExtractor(FieldReaderEngine idFieldFinder, MrzExtractor mrzExtractor) {
        this.idFieldFinder = idFieldFinder;
        this.mrzExtractor = mrzExtractor;
    }

    public void destroy() {
        mrzExtractor.dispose();
    }

    public ExtractedData extract(ExtractionFrame image) {
        VrsImage imageData = image.getVrsImage();
        try {
            Document mrz = mrzExtractor.extract(imageData);
            // The nested finally blocks dispose the Document first and the VrsImage second. Both
            // are freed even if building the result or the engine call throws.
            try {
                ExtractedData result = buildResult(image, mrz);
                return computeConfidence(result) >= MIN_CONFIDENCE ? result : null;
            } finally {
                mrz.dispose();
            }
        } finally {
            imageData.dispose();
        }
    }

    private ExtractedData buildResult(ExtractionFrame image, Document mrz) {
        List<DataField> fields = toDataFields(mrz);
        addPassportFields(fields);
        // The stored bitmap comes from getRotatedBitmap, so it uses the frame's rotation.
        return new ExtractedData(fields, image.getRotatedBitmap());
    }

    private void addPassportFields(List<DataField> fields) {
        DataField mrz1Field = idFieldFinder.find(MRZ1_FIELD, fields);
        // Adjustments apply only when MRZ1 starts with "P". Other documents keep the engine's
        // fields unchanged.
        if (isPassportMrz1(mrz1Field)) {
            DataField idNumberField = idFieldFinder.find(ID_NUMBER_FIELD, fields);
            if (idNumberField != null) {
                DataField passportNumberField = new DataField(PASSPORT_NUMBER_FIELD, idNumberField.getObject(),
                        idNumberField.getConfidence(), idNumberField.getLocation());
                // Removing and re-adding moves the renamed field to the end of the list. It keeps
                // the IDNumber value, confidence and location.
                fields.remove(idNumberField);
                fields.add(passportNumberField);
            }
            DataField personalNumberField = buildPersonalNumber(idFieldFinder.find(MRZ2_FIELD, fields));
            if (personalNumberField != null) fields.add(personalNumberField);
            DataField typeField = idFieldFinder.find(DOCUMENT_TYPE_FIELD, fields);
            // A DocumentType of "Passport" is added only when the engine did not supply one.
            if (typeField == null)
                fields.add(new DataField(DOCUMENT_TYPE_FIELD, "Passport", 0.99f, FieldLocation.UNDEFINED));
        }
    }

    /**
     * Takes the minimum confidence over fields whose names do not start with "MRZ" and whose
     * confidence is at least 0.01. For example, MRZ1 0.3, Name 0.8, BirthDate 0.6 and X 0.005 give
     * 0.6, which passes. If every field is skipped, the result stays 1.
     */
    private static double computeConfidence(ExtractedData extracted) {
        List<DataField> fields = extracted.getFields();
        // An empty field list yields 0, so extract discards it.
        if (fields.isEmpty()) return 0;
        double confidence = 1;
        for (DataField field : fields) {
            if (!isMrzField(field) && !isLowConfidence(field))
                confidence = Math.min(confidence, field.getConfidence());
        }
        return confidence;
    }

    private static List<DataField> toDataFields(Document document) {
        List<Field> fields = document.getFields();
        List<DataField> results = new ArrayList<>(fields.size());
        for (Field field : fields)
            results.add(DataField.fromExtractorField(field));
        return results;
    }

    private static boolean isMrzField(DataField field) {
        return field.getName().startsWith("MRZ");
    }

    private static boolean isLowConfidence(DataField field) {
        return field.getConfidence() < 0.01;
    }

    private static boolean isPassportMrz1(DataField field) {
        return field != null
                && field.getName().equals(MRZ1_FIELD)
                && field.getObject() != null
                && field.getObject().startsWith("P");
    }

    /**
     * Needs an MRZ2 of exactly 44 characters and takes indices 28 to 41, which is 14 characters,
     * removing every '<'. For example, "AB1234<<<<<<<<" becomes "AB1234".
     */
    private static DataField buildPersonalNumber(DataField mrz2Field) {
        if (mrz2Field == null || !mrz2Field.getName().equals(MRZ2_FIELD))
            return null;
        String mrz2 = mrz2Field.getObject();
        if (mrz2 == null || mrz2.length() != 44)
            return null;
        String personalNumber = mrz2.substring(28, 42);
        if (personalNumber == null)
            return null;
        // Remove < symbols from the personal number.
        personalNumber = personalNumber.replace("<", "");
        return new DataField(
                PERSONAL_NUMBER_FIELD,
                personalNumber,
                0.99f,
                mrz2Field.getLocation()
        );
    }
}
