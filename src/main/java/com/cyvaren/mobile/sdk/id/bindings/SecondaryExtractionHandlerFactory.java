package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.events.ExtractionListener;

import app.ui.aff;
import app.ui.ajn;

/**
 * Creates a new handler on every get(). The engine and listener are fetched from their providers
 * each time.
 */
public final class SecondaryExtractionHandlerFactory implements aff<SecondaryExtractionHandler> {
    private final ajn<ExtractionEngine> extractionProvider;
    private final ajn<ExtractionListener> listenerProvider;

    @Override
    public SecondaryExtractionHandler get() {
        return create();
    }

    public SecondaryExtractionHandlerFactory(ajn<ExtractionEngine> extractionProvider, ajn<ExtractionListener> listenerProvider) {
        this.extractionProvider = extractionProvider;
        this.listenerProvider = listenerProvider;
    }

    public SecondaryExtractionHandler create() {
        // The engine comes first and the listener second, as the handler's constructor expects.
        return new SecondaryExtractionHandler(extractionProvider.get(), listenerProvider.get());
    }

    public static SecondaryExtractionHandlerFactory of(ajn<ExtractionEngine> extractionProvider, ajn<ExtractionListener> listenerProvider) {
        return new SecondaryExtractionHandlerFactory(extractionProvider, listenerProvider);
    }
}
