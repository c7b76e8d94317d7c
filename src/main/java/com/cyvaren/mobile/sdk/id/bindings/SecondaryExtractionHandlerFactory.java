/*
 * Dagger factory for the handler bound to the front page. Each create call asks both providers for
 * an engine and a listener and builds a new handler, so this factory never hands out the same
 * handler twice.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.events.ExtractionListener;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SecondaryExtractionHandlerFactory implements Factory<SecondaryExtractionHandler> {
    private final Provider<ExtractionEngine> extractionProvider;
    private final Provider<ExtractionListener> listenerProvider;

    @Override
    public SecondaryExtractionHandler get() {
        return create();
    }

    public SecondaryExtractionHandlerFactory(Provider<ExtractionEngine> extractionProvider, Provider<ExtractionListener> listenerProvider) {
        this.extractionProvider = extractionProvider;
        this.listenerProvider = listenerProvider;
    }

    public SecondaryExtractionHandler create() {
        // Engine before listener, in the constructor's order.
        return new SecondaryExtractionHandler(extractionProvider.get(), listenerProvider.get());
    }

    /**
     * Static helper; every call makes a separate factory.
     */
    public static SecondaryExtractionHandlerFactory of(Provider<ExtractionEngine> extractionProvider, Provider<ExtractionListener> listenerProvider) {
        return new SecondaryExtractionHandlerFactory(extractionProvider, listenerProvider);
    }
}
