/*
 * Supplies IdExtractorProvider: on each get() it gives an
 * OnDeviceExtractionModule.InjectedIdExtractorFactory from its provider to
 * module.bindIdExtractorProvider and rejects a null result.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorProvider;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class IdFieldMapperProviderFactory implements Factory<IdExtractorProvider> {
    private final OnDeviceExtractionModule module;
    /**
     * Provides the nested InjectedIdExtractorFactory instance and is asked again on every call.
     */
    private final Provider<OnDeviceExtractionModule.InjectedIdExtractorFactory> provider;

    public IdFieldMapperProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<OnDeviceExtractionModule.InjectedIdExtractorFactory> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdExtractorProvider get() {
        return provideIdFieldMapper();
    }

    public IdExtractorProvider provideIdFieldMapper() {
        // Throws NullPointerException with the message below if bindIdExtractorProvider returns
        // null.
        return Preconditions.checkNotNull(this.module.bindIdExtractorProvider(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static IdFieldMapperProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<OnDeviceExtractionModule.InjectedIdExtractorFactory> provider) {
        return new IdFieldMapperProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Takes Object and casts it to OnDeviceExtractionModule.InjectedIdExtractorFactory. An
     * argument of another type fails with ClassCastException before the module is called, while
     * null passes the cast.
     */
    public static IdExtractorProvider proxyProvideIdFieldMapper(OnDeviceExtractionModule OnDeviceExtractionModule, Object extractorFactory) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindIdExtractorProvider((OnDeviceExtractionModule.InjectedIdExtractorFactory) extractorFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
