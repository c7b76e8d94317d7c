package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * The result is a FieldReaderEngine, not an image loader, built from a SubFolder via
 * module.bindFieldReaderEngine.
 */
public final class ImageLoaderProviderFactory implements aff<FieldReaderEngine> {
    private final OnDeviceExtractionModule module;
    private final ajn<SubFolder> provider;

    public ImageLoaderProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<SubFolder> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public FieldReaderEngine get() {
        return provideImageLoader();
    }

    /**
     * The SubFolder is obtained from the provider anew on every call.
     */
    public FieldReaderEngine provideImageLoader() {
        return auX.aUx(this.module.bindFieldReaderEngine(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ImageLoaderProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<SubFolder> provider) {
        return new ImageLoaderProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static form taking the SubFolder directly.
     */
    public static FieldReaderEngine proxyProvideImageLoader(OnDeviceExtractionModule OnDeviceExtractionModule, SubFolder SubFolder) {
        return auX.aUx(OnDeviceExtractionModule.bindFieldReaderEngine(SubFolder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
