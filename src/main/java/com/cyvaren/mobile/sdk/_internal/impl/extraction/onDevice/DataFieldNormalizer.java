/*
 * Cleans the value of one named field in place in the list. The field is replaced by a copy with
 * the same name, confidence and location whose value has punctuation, whitespace and underscores
 * removed.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.fields.FieldNormalizer;

import java.util.List;

import javax.inject.Inject;

public class DataFieldNormalizer implements FieldNormalizer {

    private final FieldReaderEngine fieldSelector;

    @Inject
    public DataFieldNormalizer(FieldReaderEngine fieldSelector) {
        this.fieldSelector = fieldSelector;
    }

    @Override
    public void normalize(String fieldName, List<DataField> dataFields) {
        if (dataFields != null) {
            DataField dataField = fieldSelector.findField(fieldName, dataFields);
            // A null list, a field that was not found, or a field with a null value all leave the
            // list unchanged.
            if (dataField != null && dataField.getObject() != null) {
                // The cleaned copy is added at the end, so the field moves to the last position.
                dataFields.remove(dataField);
                final String fieldNameStr = dataField.getName();
                final String newFieldValue = dataField
                        .getObject()
                        .replaceAll("_|[^\\w*]*", "");
                final double fieldConf = dataField.getConfidence();
                dataFields.add(new DataField(fieldNameStr, newFieldValue, fieldConf, dataField.getLocation()));
            }
        }
    }
}
