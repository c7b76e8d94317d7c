/*
 * A Dagger Factory for MrzQuickExtractor. On each get() it pulls a FieldReaderEngine and an
 * MrzExtractor from their providers and passes them to the constructor. Whether those dependencies
 * are shared between instances depends on how the providers are scoped. create is the static entry
 * point for building this factory from the two providers.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MrzExtractorProvider implements Factory<MrzQuickExtractor> {
    private final Provider<FieldReaderEngine>           idFieldFinderProvider;
    private final Provider<MrzExtractor> mrzExtractorProvider;

    public MrzExtractorProvider(Provider<FieldReaderEngine> idFieldFinderProvider, Provider<MrzExtractor> mrzExtractorProvider) {
        this.idFieldFinderProvider = idFieldFinderProvider;
        this.mrzExtractorProvider = mrzExtractorProvider;
    }

    public MrzQuickExtractor createMrzExtractor() {
        // The argument order must match the MrzQuickExtractor constructor: field finder first,
        // then the MRZ engine.
        return new MrzQuickExtractor( idFieldFinderProvider.get(), mrzExtractorProvider.get() );
    }

    public static MrzExtractorProvider create(Provider<FieldReaderEngine> idFieldFinderProvider,
                                              Provider<MrzExtractor> mrzExtractorProvider) {
        return new MrzExtractorProvider( idFieldFinderProvider, mrzExtractorProvider );
    }

    @Override
    public MrzQuickExtractor get() {
        return createMrzExtractor();
    }
}
