/*
 * Dagger factory held as one shared instance. Its get and create calls each return a new
 * BackBarcodeValidator built with no arguments.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class ResultAdapterFactory implements Factory<BackBarcodeValidator> {
    private static final ResultAdapterFactory INSTANCE = new ResultAdapterFactory();
    @Override
    public BackBarcodeValidator get() {
        return create();
    }
    public BackBarcodeValidator create() {
        return new BackBarcodeValidator();
    }
    public static ResultAdapterFactory getInstance() {
        return INSTANCE;
    }
}
