/*
 * Lets a Transformer keep, replace or delete one named field in a mutable list of DataFields, with
 * the field located through FieldReaderEngine.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.fields.FieldFilter;

import java.util.List;

import javax.inject.Inject;

public class DataFieldFilter implements FieldFilter {

    private FieldReaderEngine fieldSelector;

    @Inject
    DataFieldFilter(FieldReaderEngine fieldSelector) {
        this.fieldSelector = fieldSelector;
    }

    @Override
    public void filter(List<DataField> dataFields, String fieldName, Transformer transformer) {

        if (dataFields == null) {
            return;
        }

        // Whatever findField returns, including a missing field, goes to the transformer as is.
        DataField field = fieldSelector.findField(fieldName, dataFields);

        DataField result = transformer.transform(field);

        // The comparison is by reference. Returning the same object leaves the list untouched,
        // while an equal but distinct copy counts as a replacement.
        if (result == field) {
            return;
        }

        // The replacement is appended at the end of the list, so the field does not keep its
        // original position.
        dataFields.remove(field);

        // A null result means delete: the field has already been removed, and nothing takes its
        // place.
        if (result == null) {
            return;
        }

        dataFields.add(result);

    }

}
