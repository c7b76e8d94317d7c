package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.LayoutAnalyzer;
import com.cyvaren.mobile.sdk.customization.LayoutAnalyzerCustomization;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Yields the LayoutAnalyzer chosen by module.resolveLayoutAnalyzer from a
 * LayoutAnalyzerCustomization and a default LayoutAnalyzer.
 */
public final class LayoutAnalyzerProviderFactory implements aff<LayoutAnalyzer> {
    private final OnDeviceExtractionModule module;
    private final ajn<LayoutAnalyzerCustomization> dependencyProvider;
    private final ajn<LayoutAnalyzer> provider;

    /**
     * Constructor order matters. The first provider is the customization, stored as
     * dependencyProvider, and the second supplies the default analyzer.
     */
    public LayoutAnalyzerProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<LayoutAnalyzerCustomization> provider, ajn<LayoutAnalyzer> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public LayoutAnalyzer get() {
        return provideLayoutAnalyzer();
    }

    /**
     * The customization is fetched before the analyzer, because Java evaluates arguments left to
     * right. Nothing is cached between calls.
     */
    public LayoutAnalyzer provideLayoutAnalyzer() {
        return auX.aUx(this.module.resolveLayoutAnalyzer(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static LayoutAnalyzerProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<LayoutAnalyzerCustomization> provider, ajn<LayoutAnalyzer> provider2) {
        return new LayoutAnalyzerProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static form taking explicit inputs rather than providers.
     */
    public static LayoutAnalyzer proxyProvideLayoutAnalyzer(OnDeviceExtractionModule OnDeviceExtractionModule, LayoutAnalyzerCustomization customization, LayoutAnalyzer layoutAnalyzer) {
        return auX.aUx(OnDeviceExtractionModule.resolveLayoutAnalyzer(customization, layoutAnalyzer), "Cannot return null from a non-@Nullable @Provides method");
    }
}
