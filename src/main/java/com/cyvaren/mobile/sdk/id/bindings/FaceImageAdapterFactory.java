/*
 * Dagger factory that builds a FaceImageAdapter. The shared INSTANCE holds no state, and each
 * get() or createAdapter() call returns a new adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class FaceImageAdapterFactory implements Factory<FaceImageAdapter> {
    private static final FaceImageAdapterFactory INSTANCE = new FaceImageAdapterFactory();

    public static FaceImageAdapterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public FaceImageAdapter get() {
        return createAdapter();
    }

    public FaceImageAdapter createAdapter() {
        return new FaceImageAdapter();
    }
}
