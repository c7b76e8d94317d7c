package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdImageAnalyzer;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Despite the class name, this yields an IdImageAnalyzer: a QuickImageExtractor from the provider
 * goes through module.bindQuickExtractIdentifier.
 */
public final class RegionMapperProviderFactory implements aff<IdImageAnalyzer> {
    private final OnDeviceExtractionModule module;
    private final ajn<QuickImageExtractor> provider;

    public RegionMapperProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<QuickImageExtractor> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdImageAnalyzer get() {
        return provideRegionMapper();
    }

    /**
     * A QuickImageExtractor is fetched from the provider on every call, and the binding is redone
     * each time.
     */
    public IdImageAnalyzer provideRegionMapper() {
        return auX.aUx(this.module.bindQuickExtractIdentifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RegionMapperProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<QuickImageExtractor> provider) {
        return new RegionMapperProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static form for a caller that already holds the QuickImageExtractor. No provider is
     * consulted.
     */
    public static IdImageAnalyzer proxyProvideRegionMapper(OnDeviceExtractionModule OnDeviceExtractionModule, QuickImageExtractor QuickImageExtractor) {
        return auX.aUx(OnDeviceExtractionModule.bindQuickExtractIdentifier(QuickImageExtractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
