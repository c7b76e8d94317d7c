package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.ExtractionResources;
import com.cyvaren.mobile.sdk.resources.ResourceManager;

import dagger.Lazy;

import app.ui.afe;
import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies ExtractionResources from the module's resolveLazyValue, given a CGetFile and a
 * ResourceManager.
 */
public final class LazyExtractionProvider implements aff<ExtractionResources> {
    private final OnDeviceExtractionModule module;
    private final ajn<CGetFile> fileProvider;
    private final ajn<ResourceManager> resourceManagerProvider;

    public LazyExtractionProvider(OnDeviceExtractionModule module, ajn<CGetFile> fileProvider, ajn<ResourceManager> resourceManagerProvider) {
        this.module = module;
        this.fileProvider = fileProvider;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    @Override
    public ExtractionResources get() {
        return provide();
    }

    /**
     * Unlike the other providers here, provide() never calls get() on either ajn directly. When
     * CGetFile and ResourceManager are resolved is left to the module.
     */
    public ExtractionResources provide() {
        // both providers are handed to the module as Lazy values
        return auX.aUx(module.resolveLazyValue(afe.auX(this.fileProvider), afe.auX(this.resourceManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static LazyExtractionProvider create(OnDeviceExtractionModule module, ajn<CGetFile> fileProvider, ajn<ResourceManager> resourceManagerProvider) {
        return new LazyExtractionProvider(module, fileProvider, resourceManagerProvider);
    }

    /**
     * Takes Lazy values the caller has already built, so no ajn is wrapped on this path.
     */
    public static ExtractionResources proxyResolveLazyValue(OnDeviceExtractionModule instance, Lazy<CGetFile> cGetFileLazy, Lazy<ResourceManager> resourceManagerLazy) {
        return auX.aUx(instance.resolveLazyValue(cGetFileLazy, resourceManagerLazy), "Cannot return null from a non-@Nullable @Provides method");
    }
}
