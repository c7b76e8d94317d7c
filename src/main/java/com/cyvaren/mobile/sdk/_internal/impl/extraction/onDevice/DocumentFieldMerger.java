/*
 * Merges two DataField lists by loading each into a one-page Document, letting
 * DocumentConsolidator combine them, and converting the merged document back into DataFields. If
 * either input is null, the result is a copy of the other list, or an empty list when both are
 * null. Every Document created is disposed in finally, in reverse order of creation, whether the
 * merge succeeds or throws.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.graphics.Rect;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.DocumentConsolidator;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldMerger;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DocumentFieldMerger implements FieldMerger {

    @Inject
    DocumentFieldMerger() { }

    @Override
    public List<DataField> merge(final List<DataField> fields,
                                 final List<DataField> otherFields) {
        // Null inputs skip the consolidator entirely, and each branch returns a new list rather
        // than the caller's own.
        if (fields == null) {
            return copyFields(otherFields);
        }
        if (otherFields == null) {
            return copyFields(fields);
        }
        Document doc1 = null;
        Document doc2 = null;
        Document mergeDoc = null;
        // The documents start as null so that, if a later step throws, finally disposes only the
        // ones already created. disposeDocument skips null.
        try {
            doc1 = toDocument(fields);
            doc2 = toDocument(otherFields);
            mergeDoc = new DocumentConsolidator().mergeDocument(doc1, doc2);
            return toDataFields(mergeDoc);
        } finally {
            disposeDocument(mergeDoc);
            disposeDocument(doc2);
            disposeDocument(doc1);
        }
    }

    private static Document toDocument(final List<DataField> dataFields) {
        final Document doc = new Document();
        try {
            // Every field is added to page 0, the only page created here.
            doc.addPage(0, 1, 1);
            for (final DataField dataField : dataFields) {
                doc.addField(0,
                        toRect(dataField),
                        dataField.getName(),
                        dataField.getObject(), (float) dataField.getConfidence());
            }
        } catch (Throwable error) {
            // Disposes the partly built document here, because the caller never receives a
            // reference to it when conversion fails.
            doc.dispose();
            throw error;
        }
        return doc;
    }

    private static List<DataField> copyFields(List<DataField> fields) {
        return fields == null
                ? new ArrayList<DataField>()
                : new ArrayList<>(fields);
    }

    private static List<DataField> toDataFields(final Document doc) {
        // The raw list is used only to size the result. The loop calls getFields again to iterate
        // with the Field type.
        final List fields = doc.getFields();
        final List<DataField> dataFields = new ArrayList<>(fields.size());
        for (final Field field : doc.getFields()) {
            dataFields.add(DataField.fromExtractorField(field));
        }
        return dataFields;
    }

    /**
     * A field with no location gets an empty Rect with all edges at zero. Otherwise edges are
     * truncated to int. For example, origin (10.7, 5) with size (20, 3) gives left 10, top 5,
     * right 30 and bottom 8.
     */
    private static Rect toRect(final DataField dataField) {
        Rect rect = new Rect();
        final FieldLocation location = dataField.getLocation();
        if (location != null) {
            rect.left = (int) location.origin.x;
            rect.top = (int) location.origin.y;
            rect.right = (int) (location.origin.x + location.size.width);
            rect.bottom = (int) (location.origin.y + location.size.height);
        }
        return rect;
    }

    private static void disposeDocument(final Document document) {
        if (document != null) {
            document.dispose();
        }
    }

}
