/*
 * Builds a RegionDataExtractor directly with its constructor from an ImageProcessor,
 * ExtractionResources and RegionDataSettings, with no module involved. Each get() goes through
 * provide() and reads all three Providers again.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.ExtractionResources;
import com.cyvaren.mobile.sdk._internal.extraction.id.RegionDataSettings;
import com.cyvaren.mobile.sdk.processing.ImageProcessor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OnDeviceResultProvider implements Factory<RegionDataExtractor> {
    private final Provider<ImageProcessor> firstProvider;
    private final Provider<ExtractionResources> secondProvider;
    private final Provider<RegionDataSettings> thirdProvider;

    public OnDeviceResultProvider(Provider<ImageProcessor> firstProvider, Provider<ExtractionResources> secondProvider, Provider<RegionDataSettings> thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public RegionDataExtractor get() {
        return provide();
    }

    public RegionDataExtractor provide() {
        // No null check is needed on the result because new cannot yield null. The Providers are
        // read in argument order, first, second, then third, and a failure in one stops the rest.
        return new RegionDataExtractor(firstProvider.get(), secondProvider.get(), thirdProvider.get());
    }

    public static OnDeviceResultProvider create(Provider<ImageProcessor> firstProvider, Provider<ExtractionResources> secondProvider, Provider<RegionDataSettings> thirdProvider) {
        return new OnDeviceResultProvider(firstProvider, secondProvider, thirdProvider);
    }
}
