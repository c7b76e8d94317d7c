package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.ExtractionResources;
import com.cyvaren.mobile.sdk.resources.ResourceManager;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies ExtractionResources from the module's resolveLazyValue, given a CGetFile and a
 * ResourceManager.
 */
public final class LazyExtractionProvider implements Factory<ExtractionResources> {
    private final OnDeviceExtractionModule module;
    private final Provider<CGetFile> fileProvider;
    private final Provider<ResourceManager> resourceManagerProvider;

    public LazyExtractionProvider(OnDeviceExtractionModule module, Provider<CGetFile> fileProvider, Provider<ResourceManager> resourceManagerProvider) {
        this.module = module;
        this.fileProvider = fileProvider;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    @Override
    public ExtractionResources get() {
        return provide();
    }

    /**
     * Unlike the other providers here, provide() never calls get() on either Provider directly. When
     * CGetFile and ResourceManager are resolved is left to the module.
     */
    public ExtractionResources provide() {
        // both providers are handed to the module as Lazy values
        return Preconditions.checkNotNull(module.resolveLazyValue(DoubleCheck.lazy(this.fileProvider), DoubleCheck.lazy(this.resourceManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static LazyExtractionProvider create(OnDeviceExtractionModule module, Provider<CGetFile> fileProvider, Provider<ResourceManager> resourceManagerProvider) {
        return new LazyExtractionProvider(module, fileProvider, resourceManagerProvider);
    }

    /**
     * Takes Lazy values the caller has already built, so no Provider is wrapped on this path.
     */
    public static ExtractionResources proxyResolveLazyValue(OnDeviceExtractionModule instance, Lazy<CGetFile> cGetFileLazy, Lazy<ResourceManager> resourceManagerLazy) {
        return Preconditions.checkNotNull(instance.resolveLazyValue(cGetFileLazy, resourceManagerLazy), "Cannot return null from a non-@Nullable @Provides method");
    }
}
