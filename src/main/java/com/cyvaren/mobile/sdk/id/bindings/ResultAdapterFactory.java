package com.cyvaren.mobile.sdk.id.bindings;

import app.ui.aff;

/**
 * Shared factory whose get() returns a new BackBarcodeValidator on every call.
 */
public final class ResultAdapterFactory implements aff<BackBarcodeValidator> {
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
