/*
 * Dagger factory for DataFieldExtractor. It keeps a provider of the extraction engine rather than
 * an engine, and asks it for one on each get() or createExtractor() call, so each extractor gets
 * whatever the provider supplies at that moment.
 */
package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldExtractionEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Инкубатор для создания {@link DataFieldExtractor}.
 */
public final class DataFieldExtractorFactory implements Factory<DataFieldExtractor> {
    private final Provider<FieldExtractionEngine> engineProvider;

    @Override
    public DataFieldExtractor get() {
        return createExtractor();
    }

    public DataFieldExtractorFactory(
            Provider<FieldExtractionEngine> engineProvider) {
        this.engineProvider = engineProvider;
    }

    /**
     * Static creation helper that only passes the provider to the constructor.
     */
    public static DataFieldExtractorFactory create(
            Provider<FieldExtractionEngine> engineProvider) {
        return new DataFieldExtractorFactory(engineProvider);
    }

    public DataFieldExtractor createExtractor() {
        return new DataFieldExtractor(engineProvider.get());
    }
}
