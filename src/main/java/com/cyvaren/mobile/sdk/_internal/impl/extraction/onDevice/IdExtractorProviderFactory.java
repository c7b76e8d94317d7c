/*
 * Produces IIdExtractor as a Dagger Factory: on each get() it reads an IdExtractorCustomization
 * and an IIdExtractor from two providers and returns what module.resolveIdExtractor makes of them,
 * after a null check.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.customization.IdExtractorCustomization;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class IdExtractorProviderFactory implements Factory<IIdExtractor> {
    private final OnDeviceExtractionModule module;
    /**
     * Customization source; its value is always the first argument to resolveIdExtractor.
     */
    private final Provider<IdExtractorCustomization> dependencyProvider;
    /**
     * Provider of the IIdExtractor passed second; it yields the same interface this factory
     * returns.
     */
    private final Provider<IIdExtractor> provider;

    public IdExtractorProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<IdExtractorCustomization> provider, Provider<IIdExtractor> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public IIdExtractor get() {
        return provideIdExtractor();
    }

    public IIdExtractor provideIdExtractor() {
        // Java evaluates arguments left to right, so the customization provider is queried before
        // the extractor provider, and both are queried on every call. A null result raises
        // NullPointerException.
        return Preconditions.checkNotNull(this.module.resolveIdExtractor(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static IdExtractorProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<IdExtractorCustomization> provider, Provider<IIdExtractor> provider2) {
        return new IdExtractorProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static form that takes the customization and the extractor directly, with the same null
     * rule.
     */
    public static IIdExtractor proxyProvideIdExtractor(OnDeviceExtractionModule OnDeviceExtractionModule, IdExtractorCustomization customization, IIdExtractor extractor) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.resolveIdExtractor(customization, extractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
