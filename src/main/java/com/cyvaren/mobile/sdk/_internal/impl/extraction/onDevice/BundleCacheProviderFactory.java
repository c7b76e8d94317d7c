/*
 * Supplies the IBundleCacheProvider binding as a Dagger Factory: each get() takes a
 * BundleCacheProvider from the injected provider, passes it to
 * OnDeviceExtractionModule.bindBundleCacheProvider, and returns the result once it is checked to
 * be non-null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class BundleCacheProviderFactory implements Factory<IBundleCacheProvider> {
    private final OnDeviceExtractionModule module;
    /**
     * Asked again on every get() call, so whether callers share one BundleCacheProvider depends on
     * how that binding is scoped.
     */
    private final Provider<BundleCacheProvider> provider;

    public BundleCacheProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<BundleCacheProvider> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IBundleCacheProvider get() {
        return provideBundleCache();
    }

    public IBundleCacheProvider provideBundleCache() {
        // If the module returns null, Preconditions.checkNotNull throws NullPointerException with
        // the message below, so callers never receive null.
        return Preconditions.checkNotNull(this.module.bindBundleCacheProvider(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BundleCacheProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<BundleCacheProvider> provider) {
        return new BundleCacheProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Same binding as provideBundleCache, but the caller passes the BundleCacheProvider in
     * directly, so no provider lookup happens.
     */
    public static IBundleCacheProvider proxyProvideBundleCache(OnDeviceExtractionModule OnDeviceExtractionModule, BundleCacheProvider BundleCacheProvider) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindBundleCacheProvider(BundleCacheProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
