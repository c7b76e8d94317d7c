/*
 * Supplies IdImageAnalyzer: on each get() it passes a QuickImageExtractor from its provider to
 * module.bindQuickExtractIdentifier and returns the result once it is checked to be non-null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdImageAnalyzer;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class RegionMapperProviderFactory implements Factory<IdImageAnalyzer> {
    private final OnDeviceExtractionModule module;
    /**
     * Source of the QuickImageExtractor, asked again on every provideRegionMapper call.
     */
    private final Provider<QuickImageExtractor> provider;

    public RegionMapperProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<QuickImageExtractor> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdImageAnalyzer get() {
        return provideRegionMapper();
    }

    public IdImageAnalyzer provideRegionMapper() {
        // If bindQuickExtractIdentifier returns null, Preconditions.checkNotNull throws
        // NullPointerException with the message below.
        return Preconditions.checkNotNull(this.module.bindQuickExtractIdentifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RegionMapperProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<QuickImageExtractor> provider) {
        return new RegionMapperProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static counterpart for a caller that already holds a QuickImageExtractor; it uses the same
     * module method and the same check.
     */
    public static IdImageAnalyzer proxyProvideRegionMapper(OnDeviceExtractionModule OnDeviceExtractionModule, QuickImageExtractor QuickImageExtractor) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindQuickExtractIdentifier(QuickImageExtractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
