package com.cyvaren.mobile.sdk.id.bindings;

import app.ui.aff;

/**
 * One shared factory instance; every get() returns a new FaceExtractionAdapter.
 */
public final class FaceExtractionAdapterFactory implements aff<FaceExtractionAdapter> {
    private static final FaceExtractionAdapterFactory INSTANCE = new FaceExtractionAdapterFactory();

    @Override
    public FaceExtractionAdapter get() {
        return createAdapter();
    }

    public static FaceExtractionAdapterFactory getInstance() {
        return INSTANCE;
    }

    public FaceExtractionAdapter createAdapter() {
        return new FaceExtractionAdapter();
    }
}
