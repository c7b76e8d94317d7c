package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.ExtractionResources;
import com.cyvaren.mobile.sdk._internal.extraction.id.RegionDataSettings;
import com.cyvaren.mobile.sdk.processing.ImageProcessor;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds RegionDataExtractor directly. Unlike the other providers here, it has no module, no proxy
 * method and no null-message wrapping.
 */
public final class OnDeviceResultProvider implements aff<RegionDataExtractor> {
    private final ajn<ImageProcessor> firstProvider;
    private final ajn<ExtractionResources> secondProvider;
    private final ajn<RegionDataSettings> thirdProvider;

    public OnDeviceResultProvider(ajn<ImageProcessor> firstProvider, ajn<ExtractionResources> secondProvider, ajn<RegionDataSettings> thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public RegionDataExtractor get() {
        return provide();
    }

    public RegionDataExtractor provide() {
        // The argument order matches the constructor: ImageProcessor, ExtractionResources,
        // RegionDataSettings. A new extractor is created on every call.
        return new RegionDataExtractor(firstProvider.get(), secondProvider.get(), thirdProvider.get());
    }

    public static OnDeviceResultProvider create(ajn<ImageProcessor> firstProvider, ajn<ExtractionResources> secondProvider, ajn<RegionDataSettings> thirdProvider) {
        return new OnDeviceResultProvider(firstProvider, secondProvider, thirdProvider);
    }
}
