package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldExtractionEngine;

import app.ui.aff;
import app.ui.ajn;

/**
 * Инкубатор для создания {@link DataFieldExtractor}.
 */
public final class DataFieldExtractorFactory implements aff<DataFieldExtractor> {
    private final ajn<FieldExtractionEngine> engineProvider;

    @Override
    public DataFieldExtractor get() {
        return createExtractor();
    }

    public DataFieldExtractorFactory(
            ajn<FieldExtractionEngine> engineProvider) {
        this.engineProvider = engineProvider;
    }

    public static DataFieldExtractorFactory create(
            ajn<FieldExtractionEngine> engineProvider) {
        return new DataFieldExtractorFactory(engineProvider);
    }

    /**
     * Creates a new DataFieldExtractor per call, using the engine the provider supplies at that
     * moment. The factory keeps no extractor or engine of its own.
     */
    public DataFieldExtractor createExtractor() {
        return new DataFieldExtractor(engineProvider.get());
    }
}
