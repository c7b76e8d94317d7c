/*
 * Supplies a BarcodeReader to Dagger by passing the ExtractionConfig from configProvider to the
 * module's bindAtalabarAlt method. get() and provide() take that path on each call. The static
 * proxyBindAtalabarAlt takes a config the caller already holds. Both routes reject a null result.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.barcode.BarcodeReader;
import com.cyvaren.mobile.sdk.config.ExtractionConfig;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExtractionConfigProvider implements Factory<BarcodeReader> {
    private final OnDeviceExtractionModule module;
    private final Provider<ExtractionConfig> configProvider;

    public ExtractionConfigProvider(OnDeviceExtractionModule module, Provider<ExtractionConfig> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    @Override
    public BarcodeReader get() {
        return provide();
    }

    public BarcodeReader provide() {
        // The config is fetched before the module runs. If the module returns null, checkNotNull
        // throws NullPointerException with the given message, so null is never handed to Dagger.
        return Preconditions.checkNotNull(module.bindAtalabarAlt(this.configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ExtractionConfigProvider create(OnDeviceExtractionModule module, Provider<ExtractionConfig> configProvider) {
        return new ExtractionConfigProvider(module, configProvider);
    }

    public static BarcodeReader proxyBindAtalabarAlt(OnDeviceExtractionModule instance, ExtractionConfig config) {
        return Preconditions.checkNotNull(instance.bindAtalabarAlt(config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
