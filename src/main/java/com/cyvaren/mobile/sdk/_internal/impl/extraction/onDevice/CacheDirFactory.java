/*
 * Supplies the on-device cache directory File by handing a Context to
 * OnDeviceExtractionModule.provideOdeCacheDir. get() and provide() fetch a fresh Context from the
 * provider on each call, while the static provide skips the provider for callers that already hold
 * both the module and a Context.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import java.io.File;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CacheDirFactory implements Factory<File> {
    private final OnDeviceExtractionModule module;
    private final Provider<Context> contextProvider;

    public CacheDirFactory(OnDeviceExtractionModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public File get() {
        return provide();
    }

    public File provide() {
        // If the module returns null, this throws a NullPointerException carrying this message, so
        // callers never receive a null directory.
        return Preconditions.checkNotNull(this.module.provideOdeCacheDir(this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static CacheDirFactory create(OnDeviceExtractionModule module, Provider<Context> contextProvider) {
        return new CacheDirFactory(module, contextProvider);
    }

    public static File provide(OnDeviceExtractionModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideOdeCacheDir(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
