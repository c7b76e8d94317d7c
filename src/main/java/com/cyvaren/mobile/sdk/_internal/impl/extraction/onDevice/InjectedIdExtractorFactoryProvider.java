/*
 * Builds OnDeviceExtractionModule.InjectedIdExtractorFactory objects from a Context by calling
 * that nested class's constructor directly instead of a module method.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class InjectedIdExtractorFactoryProvider implements Factory<OnDeviceExtractionModule.InjectedIdExtractorFactory> {
    private final Provider<Context> contextProvider;

    public InjectedIdExtractorFactoryProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public OnDeviceExtractionModule.InjectedIdExtractorFactory get() {
        return provide();
    }

    public OnDeviceExtractionModule.InjectedIdExtractorFactory provide() {
        // Each call does a new provider lookup and creates a new InjectedIdExtractorFactory. There
        // is no null check, since a constructor cannot return null.
        return new OnDeviceExtractionModule.InjectedIdExtractorFactory(this.contextProvider.get());
    }

    public static InjectedIdExtractorFactoryProvider create(Provider<Context> contextProvider) {
        return new InjectedIdExtractorFactoryProvider(contextProvider);
    }

    /**
     * Same construction without the provider, for callers that already hold a Context.
     */
    public static OnDeviceExtractionModule.InjectedIdExtractorFactory provideInstance(Context context) {
        return new OnDeviceExtractionModule.InjectedIdExtractorFactory(context);
    }
}
