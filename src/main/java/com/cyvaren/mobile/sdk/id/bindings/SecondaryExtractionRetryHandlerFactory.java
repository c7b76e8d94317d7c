package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.events.ExtractionListener;

import app.ui.aff;
import app.ui.ajn;

/**
 * Creates a new retry handler on every get(). The engine and listener are fetched from their
 * providers each time, not kept.
 */
public final class SecondaryExtractionRetryHandlerFactory implements aff<SecondaryExtractionRetryHandler> {
    private final ajn<ExtractionEngine> extractionProvider;
    private final ajn<ExtractionListener> listenerProvider;

    @Override
    public SecondaryExtractionRetryHandler get() {
        return create();
    }

    public SecondaryExtractionRetryHandlerFactory(ajn<ExtractionEngine> extractionProvider, ajn<ExtractionListener> listenerProvider) {
        this.extractionProvider = extractionProvider;
        this.listenerProvider = listenerProvider;
    }

    public SecondaryExtractionRetryHandler create() {
        // The engine comes first and the listener second, matching the retry handler's constructor
        // order.
        return new SecondaryExtractionRetryHandler(extractionProvider.get(), listenerProvider.get());
    }

    public static SecondaryExtractionRetryHandlerFactory of(ajn<ExtractionEngine> extractionProvider,
                                                            ajn<ExtractionListener> listenerProvider) {
        return new SecondaryExtractionRetryHandlerFactory(extractionProvider, listenerProvider);
    }
}
