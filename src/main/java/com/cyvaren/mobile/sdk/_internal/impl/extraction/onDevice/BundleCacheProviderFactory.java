package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Exposes the concrete BundleCacheProvider as IBundleCacheProvider through
 * module.bindBundleCacheProvider.
 */
public final class BundleCacheProviderFactory implements aff<IBundleCacheProvider> {
    private final OnDeviceExtractionModule module;
    private final ajn<BundleCacheProvider> provider;

    public BundleCacheProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<BundleCacheProvider> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IBundleCacheProvider get() {
        return provideBundleCache();
    }

    /**
     * This class keeps no instance. Each get() asks the provider again and reruns the module
     * binding, so sharing depends on the provider alone.
     */
    public IBundleCacheProvider provideBundleCache() {
        return auX.aUx(this.module.bindBundleCacheProvider(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BundleCacheProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<BundleCacheProvider> provider) {
        return new BundleCacheProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static form that binds a BundleCacheProvider the caller already has, without any provider.
     */
    public static IBundleCacheProvider proxyProvideBundleCache(OnDeviceExtractionModule OnDeviceExtractionModule, BundleCacheProvider BundleCacheProvider) {
        return auX.aUx(OnDeviceExtractionModule.bindBundleCacheProvider(BundleCacheProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
