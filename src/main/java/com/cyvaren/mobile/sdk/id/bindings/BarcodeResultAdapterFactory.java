/*
 * Dagger factory that builds a BarcodeResultAdapter. The shared INSTANCE holds no state, and each
 * get() or createAdapter() call returns a new adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class BarcodeResultAdapterFactory implements Factory<BarcodeResultAdapter> {
    private static final BarcodeResultAdapterFactory INSTANCE = new BarcodeResultAdapterFactory();

    @Override
    public BarcodeResultAdapter get() {
        return createAdapter();
    }

    public static BarcodeResultAdapterFactory getInstance() {
        return INSTANCE;
    }

    public BarcodeResultAdapter createAdapter() {
        return new BarcodeResultAdapter();
    }
}
