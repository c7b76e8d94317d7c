/*
 * Dagger factory that builds a FaceExtractionAdapter. The shared INSTANCE holds no state, and each
 * get() or createAdapter() call returns a new adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class FaceExtractionAdapterFactory implements Factory<FaceExtractionAdapter> {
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
