package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds a new buffered MRZ extractor on every get(), asking the provider for the MRZ extractor
 * each time.
 */
public final class MrzExtractorFactory implements aff<BufferedQuickMrzExtractor> {
    private final ajn<MrzQuickExtractor> mrzExtractorProvider;

    public MrzExtractorFactory( ajn<MrzQuickExtractor> mrzExtractorProvider) {
        this.mrzExtractorProvider = mrzExtractorProvider;
    }

    public BufferedQuickMrzExtractor createExtractor() {
        return new BufferedQuickMrzExtractor( mrzExtractorProvider.get() );
    }

    public static MrzExtractorFactory create( ajn<MrzQuickExtractor> mrzExtractorProvider) {
        return new MrzExtractorFactory( mrzExtractorProvider );
    }

    @Override
    public BufferedQuickMrzExtractor get() {
        return createExtractor();
    }
}
