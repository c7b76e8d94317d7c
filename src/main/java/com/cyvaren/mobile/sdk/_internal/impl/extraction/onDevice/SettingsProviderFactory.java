package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.customization.ExtractionSettingsCustomization;
import com.cyvaren.mobile.sdk.settings.ExtractionSettings;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Yields the ExtractionSettings returned by module.resolveExtractionSettings for a customization
 * and default settings.
 */
public final class SettingsProviderFactory implements aff<ExtractionSettings> {
    private final OnDeviceExtractionModule module;
    private final ajn<ExtractionSettingsCustomization> dependencyProvider;
    private final ajn<ExtractionSettings> provider;

    /**
     * The first provider argument is the ExtractionSettingsCustomization and becomes
     * dependencyProvider. The second supplies the default settings.
     */
    public SettingsProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<ExtractionSettingsCustomization> provider, ajn<ExtractionSettings> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public ExtractionSettings get() {
        return provideSettings();
    }

    /**
     * The customization is fetched before the settings, and both are fetched again on every call
     * because nothing is cached.
     */
    public ExtractionSettings provideSettings() {
        return auX.aUx(this.module.resolveExtractionSettings(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SettingsProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<ExtractionSettingsCustomization> provider, ajn<ExtractionSettings> provider2) {
        return new SettingsProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static form resolving explicit inputs without providers.
     */
    public static ExtractionSettings proxyProvideSettings(OnDeviceExtractionModule OnDeviceExtractionModule, ExtractionSettingsCustomization customization, ExtractionSettings settings) {
        return auX.aUx(OnDeviceExtractionModule.resolveExtractionSettings(customization, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
