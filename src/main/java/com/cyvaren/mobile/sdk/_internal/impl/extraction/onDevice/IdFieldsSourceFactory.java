/*
 * Binds the IIdFieldsSource interface to the IdFieldsSource implementation by routing that
 * implementation through OnDeviceExtractionModule.provideIdFieldsSource. The instance path gets
 * the implementation from a typed provider, and the static path accepts it as Object.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IIdFieldsSource;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class IdFieldsSourceFactory implements Factory<IIdFieldsSource> {
    private final OnDeviceExtractionModule module;
    private final Provider<IdFieldsSource> provider;

    public IdFieldsSourceFactory(OnDeviceExtractionModule module, Provider<IdFieldsSource> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public IIdFieldsSource get() {
        return provide();
    }

    public IIdFieldsSource provide() {
        return Preconditions.checkNotNull(this.module.provideIdFieldsSource(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static IdFieldsSourceFactory create(OnDeviceExtractionModule module, Provider<IdFieldsSource> provider) {
        return new IdFieldsSourceFactory(module, provider);
    }

    public static IIdFieldsSource provide(OnDeviceExtractionModule instance, Object submodule) {
        // The cast requires submodule to be an IdFieldsSource or null. Any other object throws
        // ClassCastException before the module is called, and a null result from the module throws
        // NullPointerException.
        return Preconditions.checkNotNull(instance.provideIdFieldsSource((IdFieldsSource) submodule), "Cannot return null from a non-@Nullable @Provides method");
    }
}
