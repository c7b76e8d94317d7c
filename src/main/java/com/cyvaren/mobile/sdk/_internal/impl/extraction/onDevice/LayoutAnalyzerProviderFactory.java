/*
 * Yields LayoutAnalyzer as a Dagger Factory: on every get() it fetches a
 * LayoutAnalyzerCustomization and a LayoutAnalyzer from separate providers and returns what
 * module.resolveLayoutAnalyzer produces from them, never null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.LayoutAnalyzer;
import com.cyvaren.mobile.sdk.customization.LayoutAnalyzerCustomization;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class LayoutAnalyzerProviderFactory implements Factory<LayoutAnalyzer> {
    private final OnDeviceExtractionModule module;
    /**
     * Customization provider, consulted first on each call.
     */
    private final Provider<LayoutAnalyzerCustomization> dependencyProvider;
    /**
     * Provides the LayoutAnalyzer given to the module as its second argument; it is typed to the
     * same interface this factory returns.
     */
    private final Provider<LayoutAnalyzer> provider;

    public LayoutAnalyzerProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<LayoutAnalyzerCustomization> provider, Provider<LayoutAnalyzer> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public LayoutAnalyzer get() {
        return provideLayoutAnalyzer();
    }

    public LayoutAnalyzer provideLayoutAnalyzer() {
        // Both providers run on every call, customization first because Java evaluates arguments
        // left to right. If resolveLayoutAnalyzer returns null, Preconditions.checkNotNull throws
        // NullPointerException with the message.
        return Preconditions.checkNotNull(this.module.resolveLayoutAnalyzer(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static LayoutAnalyzerProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<LayoutAnalyzerCustomization> provider, Provider<LayoutAnalyzer> provider2) {
        return new LayoutAnalyzerProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static equivalent for callers that already hold the customization and the analyzer; the same
     * null rule applies.
     */
    public static LayoutAnalyzer proxyProvideLayoutAnalyzer(OnDeviceExtractionModule OnDeviceExtractionModule, LayoutAnalyzerCustomization customization, LayoutAnalyzer layoutAnalyzer) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.resolveLayoutAnalyzer(customization, layoutAnalyzer), "Cannot return null from a non-@Nullable @Provides method");
    }
}
