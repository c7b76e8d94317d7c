/*
 * Supplies ScanResultProcessor as a Dagger Factory: on each get() it passes a
 * ScanResultCustomization and a StandardScanResultProcessor from two providers to
 * module.createOcrBarcodeImageStage and returns the result after a null check.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.customization.ScanResultCustomization;
import com.cyvaren.mobile.sdk.settings.ScanResultProcessor;
import com.cyvaren.mobile.sdk.standard.StandardScanResultProcessor;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ScanResultProviderFactory implements Factory<ScanResultProcessor> {
    private final OnDeviceExtractionModule module;
    /**
     * Customization provider; its value is always the first argument to
     * createOcrBarcodeImageStage.
     */
    private final Provider<ScanResultCustomization> dependencyProvider;
    /**
     * Provides the StandardScanResultProcessor passed second; it is a concrete type, unlike the
     * ScanResultProcessor interface returned.
     */
    private final Provider<StandardScanResultProcessor> provider;

    public ScanResultProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<ScanResultCustomization> provider, Provider<StandardScanResultProcessor> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public ScanResultProcessor get() {
        return provideScanResult();
    }

    public ScanResultProcessor provideScanResult() {
        // Java evaluates arguments left to right, so the customization is fetched before the
        // processor, and both providers are queried on every call. A null from the module becomes
        // a NullPointerException carrying the message.
        return Preconditions.checkNotNull(this.module.createOcrBarcodeImageStage(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ScanResultProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<ScanResultCustomization> provider, Provider<StandardScanResultProcessor> provider2) {
        return new ScanResultProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static equivalent taking both values directly, with the same non-null rule.
     */
    public static ScanResultProcessor proxyProvideScanResult(OnDeviceExtractionModule OnDeviceExtractionModule, ScanResultCustomization customization, StandardScanResultProcessor processor) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.createOcrBarcodeImageStage(customization, processor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
