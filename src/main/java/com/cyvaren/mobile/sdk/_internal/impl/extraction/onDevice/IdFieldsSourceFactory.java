package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IIdFieldsSource;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Hands the concrete IdFieldsSource to the module, which returns it as the IIdFieldsSource
 * interface. Nothing is cached between calls.
 */
public final class IdFieldsSourceFactory implements aff<IIdFieldsSource> {
    private final OnDeviceExtractionModule module;
    private final ajn<IdFieldsSource> provider;

    public IdFieldsSourceFactory(OnDeviceExtractionModule module, ajn<IdFieldsSource> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        return provide();
    }

    public IIdFieldsSource provide() {
        return auX.aUx(this.module.provideIdFieldsSource(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static IdFieldsSourceFactory create(OnDeviceExtractionModule module, ajn<IdFieldsSource> provider) {
        return new IdFieldsSourceFactory(module, provider);
    }

    /**
     * submodule is typed Object and cast, so any other type throws ClassCastException before the
     * module is called. null passes the cast.
     */
    public static IIdFieldsSource provide(OnDeviceExtractionModule instance, Object submodule) {
        return auX.aUx(instance.provideIdFieldsSource((IdFieldsSource) submodule), "Cannot return null from a non-@Nullable @Provides method");
    }
}
