package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdConfigurationProvider;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Despite the name, this produces an IdConfigurationProvider by binding a
 * DefaultIdConfigurationProvider through module.bindHolderIdentifier.
 */
public final class OcrEngineProviderFactory implements aff<IdConfigurationProvider> {
    private final OnDeviceExtractionModule module;
    private final ajn<DefaultIdConfigurationProvider> provider;

    public OcrEngineProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<DefaultIdConfigurationProvider> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdConfigurationProvider get() {
        return provideOcrEngine();
    }

    /**
     * The provider is asked for a fresh input on each call, and no binding is cached.
     */
    public IdConfigurationProvider provideOcrEngine() {
        return auX.aUx(this.module.bindHolderIdentifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static OcrEngineProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<DefaultIdConfigurationProvider> provider) {
        return new OcrEngineProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static form binding a caller-supplied configuration provider without any provider.
     */
    public static IdConfigurationProvider proxyProvideOcrEngine(OnDeviceExtractionModule OnDeviceExtractionModule, DefaultIdConfigurationProvider configurationProvider) {
        return auX.aUx(OnDeviceExtractionModule.bindHolderIdentifier(configurationProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
