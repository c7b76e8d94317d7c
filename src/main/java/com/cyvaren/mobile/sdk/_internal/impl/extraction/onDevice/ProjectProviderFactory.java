/*
 * Supplies an IProjectProvider by passing an LIdentifier to the module's bindLIdentifier method.
 * get() forwards to provide(), which reads identifierProvider, while the static proxy takes the
 * LIdentifier from its caller. Both routes turn a null result into NullPointerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProjectProviderFactory implements Factory<IProjectProvider> {
    private final OnDeviceExtractionModule module;
    private final Provider<LIdentifier> identifierProvider;

    /**
     * Stores both references unchecked, so a null module or Provider is only noticed when
     * provide() dereferences it.
     */
    public ProjectProviderFactory(OnDeviceExtractionModule module, Provider<LIdentifier> identifierProvider) {
        this.module = module;
        this.identifierProvider = identifierProvider;
    }

    @Override
    public IProjectProvider get() {
        return provide();
    }

    public IProjectProvider provide() {
        // identifierProvider is read on each call, and whatever the module returns goes through
        // Preconditions.checkNotNull with the shared null message.
        return Preconditions.checkNotNull(module.bindLIdentifier(this.identifierProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProjectProviderFactory create(OnDeviceExtractionModule module, Provider<LIdentifier> identifierProvider) {
        return new ProjectProviderFactory(module, identifierProvider);
    }

    /**
     * No Provider is consulted, so the caller controls exactly which LIdentifier the module
     * receives.
     */
    public static IProjectProvider proxyBindLIdentifier(OnDeviceExtractionModule instance, LIdentifier lIdentifier) {
        return Preconditions.checkNotNull(instance.bindLIdentifier(lIdentifier), "Cannot return null from a non-@Nullable @Provides method");
    }
}
