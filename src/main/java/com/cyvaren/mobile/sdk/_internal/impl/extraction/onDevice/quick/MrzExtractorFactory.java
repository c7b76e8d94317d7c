/*
 * A Dagger Factory that builds a new BufferedQuickMrzExtractor on each get(). Each one wraps
 * whatever MrzQuickExtractor the provider returns at that moment.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MrzExtractorFactory implements Factory<BufferedQuickMrzExtractor> {
    private final Provider<MrzQuickExtractor> mrzExtractorProvider;

    public MrzExtractorFactory( Provider<MrzQuickExtractor> mrzExtractorProvider) {
        this.mrzExtractorProvider = mrzExtractorProvider;
    }

    public BufferedQuickMrzExtractor createExtractor() {
        // Every call creates a wrapper with its own preview buffer, so two instances never share
        // buffered images.
        return new BufferedQuickMrzExtractor( mrzExtractorProvider.get() );
    }

    public static MrzExtractorFactory create( Provider<MrzQuickExtractor> mrzExtractorProvider) {
        return new MrzExtractorFactory( mrzExtractorProvider );
    }

    @Override
    public BufferedQuickMrzExtractor get() {
        return createExtractor();
    }
}
