/*
 * Produces the FieldReaderEngine binding: each get() takes a SubFolder from the provider, passes
 * it to module.bindFieldReaderEngine, and returns the result once it is checked to be non-null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ImageLoaderProviderFactory implements Factory<FieldReaderEngine> {
    private final OnDeviceExtractionModule module;
    /**
     * Supplies the SubFolder argument on every provideImageLoader call.
     */
    private final Provider<SubFolder> provider;

    public ImageLoaderProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<SubFolder> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public FieldReaderEngine get() {
        return provideImageLoader();
    }

    public FieldReaderEngine provideImageLoader() {
        // A null result from the module becomes a NullPointerException carrying the message here.
        return Preconditions.checkNotNull(this.module.bindFieldReaderEngine(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ImageLoaderProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<SubFolder> provider) {
        return new ImageLoaderProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static counterpart that accepts a SubFolder directly, with the same check.
     */
    public static FieldReaderEngine proxyProvideImageLoader(OnDeviceExtractionModule OnDeviceExtractionModule, SubFolder SubFolder) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindFieldReaderEngine(SubFolder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
