package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.config.ExtractionConfig;
import com.cyvaren.mobile.sdk.platform.PlatformConfig;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Builds an ExtractionConfig by passing the current PlatformConfig to the module. Nothing is
 * cached, so every get() asks the provider again and calls the module again.
 */
public final class ExtractionConfigFactory implements Factory<ExtractionConfig> {
    private final OnDeviceExtractionModule module;
    private final Provider<PlatformConfig> provider;

    public ExtractionConfigFactory(OnDeviceExtractionModule module, Provider<PlatformConfig> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public ExtractionConfig get() {
        return provide();
    }

    public ExtractionConfig provide() {
        // Preconditions.checkNotNull rejects a null result from the module with the given message
        return Preconditions.checkNotNull(this.module.provideExtractionConfig(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ExtractionConfigFactory create(OnDeviceExtractionModule module, Provider<PlatformConfig> provider) {
        return new ExtractionConfigFactory(module, provider);
    }

    /**
     * Static form that takes the PlatformConfig directly instead of through the provider, with the
     * same Preconditions.checkNotNull call and message.
     */
    public static ExtractionConfig provide(OnDeviceExtractionModule instance, PlatformConfig platformConfig) {
        return Preconditions.checkNotNull(instance.provideExtractionConfig(platformConfig), "Cannot return null from a non-@Nullable @Provides method");
    }
}
