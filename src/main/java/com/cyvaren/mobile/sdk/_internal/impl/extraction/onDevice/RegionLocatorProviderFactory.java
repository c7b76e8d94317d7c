/*
 * Produces RegionLocator as a Dagger Factory: each get() pulls a RegionLocatorCustomization and a
 * RegionLocator from two providers and returns the result of module.resolveRegionLocator applied
 * to both, after checking that it is not null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.RegionLocator;
import com.cyvaren.mobile.sdk.customization.RegionLocatorCustomization;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class RegionLocatorProviderFactory implements Factory<RegionLocator> {
    private final OnDeviceExtractionModule module;
    /**
     * Customization source, passed as the first argument to resolveRegionLocator.
     */
    private final Provider<RegionLocatorCustomization> dependencyProvider;
    /**
     * Provider of the RegionLocator passed second; it is typed to the same interface this factory
     * yields.
     */
    private final Provider<RegionLocator> provider;

    public RegionLocatorProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<RegionLocatorCustomization> provider, Provider<RegionLocator> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public RegionLocator get() {
        return provideRegionLocator();
    }

    public RegionLocator provideRegionLocator() {
        // Java evaluates arguments left to right, so the customization is fetched before the
        // locator, and both providers are queried on every call. A null result throws
        // NullPointerException with the message.
        return Preconditions.checkNotNull(this.module.resolveRegionLocator(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RegionLocatorProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<RegionLocatorCustomization> provider, Provider<RegionLocator> provider2) {
        return new RegionLocatorProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static form taking the customization and the locator directly; the same non-null rule
     * applies to the result.
     */
    public static RegionLocator proxyProvideRegionLocator(OnDeviceExtractionModule OnDeviceExtractionModule, RegionLocatorCustomization customization, RegionLocator regionLocator) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.resolveRegionLocator(customization, regionLocator), "Cannot return null from a non-@Nullable @Provides method");
    }
}
