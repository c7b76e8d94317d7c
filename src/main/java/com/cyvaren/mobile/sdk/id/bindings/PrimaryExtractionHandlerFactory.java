/*
 * Dagger factory for the handler bound to the back page. Each create call asks both providers for
 * an engine and a listener and passes them to a new handler, so this factory never reuses a
 * handler instance.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.events.ExtractionListener;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PrimaryExtractionHandlerFactory implements Factory<PrimaryExtractionHandler> {
    private final Provider<ExtractionEngine> extractionProvider;
    private final Provider<ExtractionListener> listenerProvider;

    @Override
    public PrimaryExtractionHandler get() {
        return create();
    }

    public PrimaryExtractionHandlerFactory(Provider<ExtractionEngine> extractionProvider, Provider<ExtractionListener> listenerProvider) {
        this.extractionProvider = extractionProvider;
        this.listenerProvider = listenerProvider;
    }

    public PrimaryExtractionHandler create() {
        // Engine before listener, in the constructor's order.
        return new PrimaryExtractionHandler(extractionProvider.get(), listenerProvider.get());
    }

    /**
     * Static helper; every call makes a separate factory.
     */
    public static PrimaryExtractionHandlerFactory of(Provider<ExtractionEngine> extractionProvider, Provider<ExtractionListener> listenerProvider) {
        return new PrimaryExtractionHandlerFactory(extractionProvider, listenerProvider);
    }
}
