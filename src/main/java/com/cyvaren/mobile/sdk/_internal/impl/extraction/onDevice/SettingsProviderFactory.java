/*
 * Produces ExtractionSettings as a Dagger Factory: on every get() it reads an
 * ExtractionSettingsCustomization and an ExtractionSettings from two providers and returns what
 * module.resolveExtractionSettings makes of them, never null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.customization.ExtractionSettingsCustomization;
import com.cyvaren.mobile.sdk.settings.ExtractionSettings;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SettingsProviderFactory implements Factory<ExtractionSettings> {
    private final OnDeviceExtractionModule module;
    /**
     * Customization provider, queried first on each call.
     */
    private final Provider<ExtractionSettingsCustomization> dependencyProvider;
    /**
     * Provides the ExtractionSettings given to the module as its second argument; it is typed the
     * same as this factory's result.
     */
    private final Provider<ExtractionSettings> provider;

    public SettingsProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<ExtractionSettingsCustomization> provider, Provider<ExtractionSettings> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public ExtractionSettings get() {
        return provideSettings();
    }

    public ExtractionSettings provideSettings() {
        // Both providers run on every call, in argument order with the customization first. If
        // resolveExtractionSettings returns null, Preconditions.checkNotNull throws
        // NullPointerException with the message below.
        return Preconditions.checkNotNull(this.module.resolveExtractionSettings(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SettingsProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<ExtractionSettingsCustomization> provider, Provider<ExtractionSettings> provider2) {
        return new SettingsProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static form for callers that already hold the customization and settings; it applies the
     * same null check.
     */
    public static ExtractionSettings proxyProvideSettings(OnDeviceExtractionModule OnDeviceExtractionModule, ExtractionSettingsCustomization customization, ExtractionSettings settings) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.resolveExtractionSettings(customization, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
