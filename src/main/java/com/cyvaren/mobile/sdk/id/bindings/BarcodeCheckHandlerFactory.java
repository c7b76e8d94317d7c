/*
 * Dagger factory kept as one shared instance. Every get or create call builds a new, stateless
 * barcode check handler.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class BarcodeCheckHandlerFactory implements Factory<BarcodeCheckHandler> {
    private static final BarcodeCheckHandlerFactory INSTANCE = new BarcodeCheckHandlerFactory();
    @Override
    public BarcodeCheckHandler get() {
        return create();
    }
    public BarcodeCheckHandler create() {
        return new BarcodeCheckHandler();
    }
    public static BarcodeCheckHandlerFactory getInstance() {
        return INSTANCE;
    }
}
