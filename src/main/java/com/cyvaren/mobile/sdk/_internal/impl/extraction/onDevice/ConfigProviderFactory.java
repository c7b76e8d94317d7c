/*
 * Supplies ExtractionConfig as a Dagger Factory: on each get() call it fetches a
 * StandardExtractionConfig from its provider and hands it to the module's bindExtractionConfig.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.settings.ExtractionConfig;
import com.cyvaren.mobile.sdk.standard.StandardExtractionConfig;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ConfigProviderFactory implements Factory<ExtractionConfig> {
    private final OnDeviceExtractionModule module;
    /**
     * Read on every provideConfig call; this class never caches the value it returns.
     */
    private final Provider<StandardExtractionConfig> provider;

    public ConfigProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<StandardExtractionConfig> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public ExtractionConfig get() {
        return provideConfig();
    }

    public ExtractionConfig provideConfig() {
        // Throws NullPointerException with the given message if bindExtractionConfig returns null;
        // otherwise the module's value is returned unchanged.
        return Preconditions.checkNotNull(this.module.bindExtractionConfig(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ConfigProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<StandardExtractionConfig> provider) {
        return new ConfigProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static form of provideConfig for callers that already hold a StandardExtractionConfig; the
     * same null check applies.
     */
    public static ExtractionConfig proxyProvideConfig(OnDeviceExtractionModule OnDeviceExtractionModule, StandardExtractionConfig config) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindExtractionConfig(config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
