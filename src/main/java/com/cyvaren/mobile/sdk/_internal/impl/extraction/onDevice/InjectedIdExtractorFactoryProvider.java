package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import app.ui.aff;
import app.ui.ajn;

/**
 * Unlike the other factories here, this one calls no module method and makes no auX.aUx call. It
 * constructs InjectedIdExtractorFactory itself.
 */
public final class InjectedIdExtractorFactoryProvider implements aff<OnDeviceExtractionModule.InjectedIdExtractorFactory> {
    private final ajn<Context> contextProvider;

    public InjectedIdExtractorFactoryProvider(ajn<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return provide();
    }

    /**
     * A new InjectedIdExtractorFactory is made on every call, using the Context the provider
     * returns at that time.
     */
    public OnDeviceExtractionModule.InjectedIdExtractorFactory provide() {
        return new OnDeviceExtractionModule.InjectedIdExtractorFactory(this.contextProvider.get());
    }

    public static InjectedIdExtractorFactoryProvider create(ajn<Context> contextProvider) {
        return new InjectedIdExtractorFactoryProvider(contextProvider);
    }

    public static OnDeviceExtractionModule.InjectedIdExtractorFactory provideInstance(Context context) {
        return new OnDeviceExtractionModule.InjectedIdExtractorFactory(context);
    }
}
