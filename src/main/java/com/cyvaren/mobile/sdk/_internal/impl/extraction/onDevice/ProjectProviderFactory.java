package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an IProjectProvider that the module's bindLIdentifier builds from an LIdentifier.
 */
public final class ProjectProviderFactory implements aff<IProjectProvider> {
    private final OnDeviceExtractionModule module;
    private final ajn<LIdentifier> identifierProvider;

    public ProjectProviderFactory(OnDeviceExtractionModule module, ajn<LIdentifier> identifierProvider) {
        this.module = module;
        this.identifierProvider = identifierProvider;
    }

    @Override
    public IProjectProvider get() {
        return provide();
    }

    public IProjectProvider provide() {
        // identifierProvider is read on each call, and whatever the module returns goes through
        // auX.aUx with the shared null message.
        return auX.aUx(module.bindLIdentifier(this.identifierProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProjectProviderFactory create(OnDeviceExtractionModule module, ajn<LIdentifier> identifierProvider) {
        return new ProjectProviderFactory(module, identifierProvider);
    }

    public static IProjectProvider proxyBindLIdentifier(OnDeviceExtractionModule instance, LIdentifier lIdentifier) {
        return auX.aUx(instance.bindLIdentifier(lIdentifier), "Cannot return null from a non-@Nullable @Provides method");
    }
}
