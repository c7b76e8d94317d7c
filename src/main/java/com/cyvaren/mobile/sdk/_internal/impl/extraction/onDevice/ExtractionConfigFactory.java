package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.config.ExtractionConfig;
import com.cyvaren.mobile.sdk.platform.PlatformConfig;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Builds an ExtractionConfig by passing the current PlatformConfig to the module. Nothing is
 * cached, so every get() asks the provider again and calls the module again.
 */
public final class ExtractionConfigFactory implements aff<ExtractionConfig> {
    private final OnDeviceExtractionModule module;
    private final ajn<PlatformConfig> provider;

    public ExtractionConfigFactory(OnDeviceExtractionModule module, ajn<PlatformConfig> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        return provide();
    }

    public ExtractionConfig provide() {
        // auX.aUx rejects a null result from the module with the given message
        return auX.aUx(this.module.provideExtractionConfig(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ExtractionConfigFactory create(OnDeviceExtractionModule module, ajn<PlatformConfig> provider) {
        return new ExtractionConfigFactory(module, provider);
    }

    /**
     * Static form that takes the PlatformConfig directly instead of through the provider, with the
     * same auX.aUx call and message.
     */
    public static ExtractionConfig provide(OnDeviceExtractionModule instance, PlatformConfig platformConfig) {
        return auX.aUx(instance.provideExtractionConfig(platformConfig), "Cannot return null from a non-@Nullable @Provides method");
    }
}
