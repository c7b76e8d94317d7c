package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSource;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an IdExtractionSource by passing a RegionDataExtractor from the injected provider to
 * module.bindIdExtractionSource.
 */
public final class ExtractorProviderFactory implements aff<IdExtractionSource> {
    private final OnDeviceExtractionModule module;
    private final ajn<RegionDataExtractor> provider;

    public ExtractorProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<RegionDataExtractor> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdExtractionSource get() {
        return provideExtractor();
    }

    /**
     * provider.get() runs on every call, so each call binds whatever instance the provider returns
     * at that moment. Nothing is cached here.
     */
    public IdExtractionSource provideExtractor() {
        return auX.aUx(this.module.bindIdExtractionSource(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ExtractorProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<RegionDataExtractor> provider) {
        return new ExtractorProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Same binding as provideExtractor, but it uses the caller's RegionDataExtractor and never
     * touches a provider.
     */
    public static IdExtractionSource proxyProvideExtractor(OnDeviceExtractionModule OnDeviceExtractionModule, RegionDataExtractor RegionDataExtractor) {
        return auX.aUx(OnDeviceExtractionModule.bindIdExtractionSource(RegionDataExtractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
