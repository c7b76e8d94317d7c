/*
 * Dagger factory for the retry handler tied to the back page. Each create call draws an engine and
 * a listener from the providers and builds a new handler, so whether those dependencies are shared
 * depends on provider scoping.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.events.ExtractionListener;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PrimaryExtractionRetryHandlerFactory implements Factory<PrimaryExtractionRetryHandler> {
    private final Provider<ExtractionEngine> extractionProvider;
    private final Provider<ExtractionListener> listenerProvider;

    @Override
    public PrimaryExtractionRetryHandler get() {
        return create();
    }

    public PrimaryExtractionRetryHandlerFactory(Provider<ExtractionEngine> extractionProvider, Provider<ExtractionListener> listenerProvider) {
        this.extractionProvider = extractionProvider;
        this.listenerProvider = listenerProvider;
    }

    public PrimaryExtractionRetryHandler create() {
        // The providers are read on each call, not at construction, which is why the factory
        // stores only providers.
        return new PrimaryExtractionRetryHandler(extractionProvider.get(), listenerProvider.get());
    }

    /**
     * Static helper that returns a new factory.
     */
    public static PrimaryExtractionRetryHandlerFactory of(Provider<ExtractionEngine> extractionProvider, Provider<ExtractionListener> listenerProvider) {
        return new PrimaryExtractionRetryHandlerFactory(extractionProvider, listenerProvider);
    }
}
