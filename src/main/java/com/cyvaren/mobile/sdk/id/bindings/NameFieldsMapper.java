/*
 * Host for a name splitting step, enabled only when the back classification's class id equals one
 * fixed value. It exposes the front fields as the parsed set and the back fields as the raw set.
 * Each set is wrapped in a NameFields view. The view reads first, middle and last names through
 * the field reader engine and writes them by swapping the matching field in the underlying list.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.classification.ClassificationResult;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.NameFieldSplitter.NameParsingHost;
import com.cyvaren.mobile.sdk.idprocessing.NameFieldSplitter.NameParsingHost.NameFieldsHolder;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import java.util.List;

import javax.inject.Inject;

public class NameFieldsMapper implements NameParsingHost {
    private static final String FIRST_NAME = "FirstName";
    private static final String MIDDLE_NAME = "MiddleName";
    private static final String LAST_NAME = "LastName";
    /**
     * Compared with equals, so the class id must match exactly, including case and spacing.
     */
    private static final String MEXICO_VOTER_ID_BACK_CLASS_ID = "Mexico (MEX) Voter Identification Card (2013-2014) - Back";
    private final FieldReaderEngine fieldFinder;

    @Inject
    public NameFieldsMapper(FieldReaderEngine fieldFinder) {
        this.fieldFinder = fieldFinder;
    }

    /**
     * Every name lookup goes through the injected engine, so the rules for matching a field name
     * live there.
     */
    private DataField findField(String fieldName, List<DataField> fields) {
        return fieldFinder.findField(fieldName, fields);
    }

    @Override
    public boolean shouldParseName(IdProcessingContext aContext) {
        ClassificationResult classificationResult = aContext.getBackClassification();
        // A null back classification disables parsing instead of failing.
        return ((classificationResult != null) && (classificationResult.getClassId().equals(MEXICO_VOTER_ID_BACK_CLASS_ID)));
    }

    @Override
    public NameFieldsHolder getParsedFields(IdProcessingContext aContext) {
        return createFrontFields(aContext);
    }

    @Override
    public NameFieldsHolder getRawFields(IdProcessingContext aContext) {
        return createBackFields(aContext);
    }

    @Override
    public void recordResult(IdProcessingContext aContext, Exception aException) {
        // A null exception is ignored, so a success never clears an earlier front error.
        if (aException != null) {
            aContext.setFrontError(aException);
        }
    }

    public NameFields createFrontFields(IdProcessingContext aContext) {
        return new NameFields(aContext.getFrontFields());
    }

    public NameFields createBackFields(IdProcessingContext aContext) {
        return new NameFields(aContext.getBackFields());
    }

    /**
     * Inner class, so each view uses the outer findField, replaceField and shared engine.
     */
    class NameFields extends NameFieldsHolder {
        private final List<DataField> fieldList;

        public NameFields(List<DataField> fields) {
            fieldList = fields;
        }

        @Override
        public void setLastName(DataField field) {
            replaceField(fieldList, LAST_NAME, field);
        }

        @Override
        public DataField getThirdField() {
            return findField(LAST_NAME, fieldList);
        }

        @Override
        public DataField getSecondField() {
            return findField(MIDDLE_NAME, fieldList);
        }

        @Override
        public void setFirstName(DataField field) {
            replaceField(fieldList, FIRST_NAME, field);
        }

        @Override
        public void setMiddleName(DataField field) {
            replaceField(fieldList, MIDDLE_NAME, field);
        }

        @Override
        public DataField getFirstField() {
            return findField(FIRST_NAME, fieldList);
        }
    }

    /**
     * Removes the first element equal to the looked-up field, then appends the new one at the end.
     * The list is edited in place and field order changes. For example, if the lookup returns the
     * existing MiddleName field, setting the middle name turns [First, Middle, Last] into [First,
     * Last, Middle].
     */
    private void replaceField(List<DataField> fieldList, String fieldName, DataField newField) {
        fieldList.remove(findField(fieldName, fieldList));
        fieldList.add(newField);
    }
}
