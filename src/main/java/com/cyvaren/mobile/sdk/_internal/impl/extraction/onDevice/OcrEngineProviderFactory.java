/*
 * Supplies IdConfigurationProvider: on each get() call it passes a DefaultIdConfigurationProvider
 * from its provider to module.bindHolderIdentifier and rejects a null result.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdConfigurationProvider;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class OcrEngineProviderFactory implements Factory<IdConfigurationProvider> {
    private final OnDeviceExtractionModule module;
    /**
     * Queried on each get(); whether the instance is reused depends on how
     * DefaultIdConfigurationProvider is bound.
     */
    private final Provider<DefaultIdConfigurationProvider> provider;

    public OcrEngineProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<DefaultIdConfigurationProvider> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdConfigurationProvider get() {
        return provideOcrEngine();
    }

    public IdConfigurationProvider provideOcrEngine() {
        // Preconditions.checkNotNull raises NullPointerException with the message below when
        // bindHolderIdentifier returns null.
        return Preconditions.checkNotNull(this.module.bindHolderIdentifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static OcrEngineProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<DefaultIdConfigurationProvider> provider) {
        return new OcrEngineProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Same binding for a caller that already holds the DefaultIdConfigurationProvider.
     */
    public static IdConfigurationProvider proxyProvideOcrEngine(OnDeviceExtractionModule OnDeviceExtractionModule, DefaultIdConfigurationProvider configurationProvider) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindHolderIdentifier(configurationProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
