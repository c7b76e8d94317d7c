/*
 * Exposes an OnDeviceIdExtractor under the IIdExtractor interface by passing it through
 * OnDeviceExtractionModule.provideOnDeviceIdExtractor. Unlike the sibling factories, the instance
 * method is named getIdExtractor rather than provide, and get() forwards to it.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.OnDeviceIdExtractor;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class IdExtractorFactory implements Factory<IIdExtractor> {
    private final OnDeviceExtractionModule module;
    private final Provider<OnDeviceIdExtractor> provider;

    public IdExtractorFactory(OnDeviceExtractionModule module, Provider<OnDeviceIdExtractor> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public IIdExtractor get() {
        return getIdExtractor();
    }

    public IIdExtractor getIdExtractor() {
        // The concrete extractor is fetched from the provider on every call and handed to the
        // module. A null from the module ends in a NullPointerException with this message, so a
        // null IIdExtractor is never injected.
        return Preconditions.checkNotNull(this.module.provideOnDeviceIdExtractor(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static IdExtractorFactory create(OnDeviceExtractionModule module, Provider<OnDeviceIdExtractor> provider) {
        return new IdExtractorFactory(module, provider);
    }

    /**
     * Static form for callers that already hold the inner extractor. It uses the same Preconditions.checkNotNull call
     * and message as getIdExtractor().
     */
    public static IIdExtractor provide(OnDeviceExtractionModule instance, OnDeviceIdExtractor innerExtractor) {
        return Preconditions.checkNotNull(instance.provideOnDeviceIdExtractor(innerExtractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
