package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.settings.ExtractionConfig;
import com.cyvaren.mobile.sdk.standard.StandardExtractionConfig;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Exposes StandardExtractionConfig as ExtractionConfig via module.bindExtractionConfig.
 */
public final class ConfigProviderFactory implements aff<ExtractionConfig> {
    private final OnDeviceExtractionModule module;
    private final ajn<StandardExtractionConfig> provider;

    public ConfigProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<StandardExtractionConfig> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public ExtractionConfig get() {
        return provideConfig();
    }

    /**
     * Each call fetches a StandardExtractionConfig from the provider and binds it again. Whether
     * callers share one config depends on the provider.
     */
    public ExtractionConfig provideConfig() {
        return auX.aUx(this.module.bindExtractionConfig(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ConfigProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<StandardExtractionConfig> provider) {
        return new ConfigProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static form that binds the given config directly.
     */
    public static ExtractionConfig proxyProvideConfig(OnDeviceExtractionModule OnDeviceExtractionModule, StandardExtractionConfig config) {
        return auX.aUx(OnDeviceExtractionModule.bindExtractionConfig(config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
