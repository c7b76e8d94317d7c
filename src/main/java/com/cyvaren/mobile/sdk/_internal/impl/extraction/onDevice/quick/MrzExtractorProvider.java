package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds a MrzQuickExtractor on every get() from the two providers. The result owns the
 * MrzExtractor it receives, because its destroy() disposes that extractor.
 */
public final class MrzExtractorProvider implements aff<MrzQuickExtractor> {
    private final ajn<FieldReaderEngine>           idFieldFinderProvider;
    private final ajn<MrzExtractor> mrzExtractorProvider;

    public MrzExtractorProvider(ajn<FieldReaderEngine> idFieldFinderProvider, ajn<MrzExtractor> mrzExtractorProvider) {
        this.idFieldFinderProvider = idFieldFinderProvider;
        this.mrzExtractorProvider = mrzExtractorProvider;
    }

    public MrzQuickExtractor createMrzExtractor() {
        return new MrzQuickExtractor( idFieldFinderProvider.get(), mrzExtractorProvider.get() );
    }

    public static MrzExtractorProvider create(ajn<FieldReaderEngine> idFieldFinderProvider,
                                              ajn<MrzExtractor> mrzExtractorProvider) {
        return new MrzExtractorProvider( idFieldFinderProvider, mrzExtractorProvider );
    }

    @Override
    public MrzQuickExtractor get() {
        return createMrzExtractor();
    }
}
