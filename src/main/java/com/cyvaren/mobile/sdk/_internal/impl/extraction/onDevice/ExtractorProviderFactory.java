/*
 * Binds IdExtractionSource to the result of module.bindIdExtractionSource applied to a
 * RegionDataExtractor, which is fetched from the provider on each get(). RegionDataExtractor's own
 * dependencies arrive through that provider, not through this class.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSource;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExtractorProviderFactory implements Factory<IdExtractionSource> {
    private final OnDeviceExtractionModule module;
    /**
     * Provider of the RegionDataExtractor that is handed to the module on each call.
     */
    private final Provider<RegionDataExtractor> provider;

    public ExtractorProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<RegionDataExtractor> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdExtractionSource get() {
        return provideExtractor();
    }

    public IdExtractionSource provideExtractor() {
        // Fails with NullPointerException and the message below if the module returns null.
        return Preconditions.checkNotNull(this.module.bindIdExtractionSource(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ExtractorProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<RegionDataExtractor> provider) {
        return new ExtractorProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Takes an existing RegionDataExtractor instead of a provider; otherwise identical to
     * provideExtractor.
     */
    public static IdExtractionSource proxyProvideExtractor(OnDeviceExtractionModule OnDeviceExtractionModule, RegionDataExtractor RegionDataExtractor) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindIdExtractionSource(RegionDataExtractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
