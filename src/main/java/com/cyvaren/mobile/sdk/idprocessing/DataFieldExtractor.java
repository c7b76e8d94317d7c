/*
 * Processing step that runs the field extraction engine over the recognized fields, using the
 * document type and the context's source. The engine's output is stored as the context's extracted
 * fields.
 */
package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldExtractionEngine;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

import javax.inject.Inject;

/**
 * Модифицятор контекста {@link ProcessingStep}, добавляющий
 * распознаные текстовые в контекст обработчика.
 */
public class DataFieldExtractor extends ProcessingStep {
    private final FieldExtractionEngine engine;

    @Inject
    public DataFieldExtractor(FieldExtractionEngine engine) {
        this.engine = engine;
    }

    @Override
    public void process(IdProcessingContext context) {
        List<DataField> dataFields = context.getRecognizedFields();
        String documentType = context.getDocumentType();
        // Without recognized fields or without a source, the step returns at once and leaves the
        // context untouched.
        if (dataFields == null) {
            return;
        }
        if (hasNoSource(context)) {
            return;
        }
        List<DataField> extractedFields;
        try {
            extractedFields = engine.extract(documentType, context.getSource(), dataFields);
            context.setExtractedFields(extractedFields);
        } catch (Exception e) {
            context.addException(e);
        }
    }

    private static boolean hasNoSource(IdProcessingContext context) {
        return context.getSource() == null;
    }
}
