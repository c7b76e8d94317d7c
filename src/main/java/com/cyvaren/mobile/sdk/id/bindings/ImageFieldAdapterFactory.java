/*
 * Dagger factory that builds an ImageFieldAdapter. The shared INSTANCE holds no state, and each
 * get() or createAdapter() call returns a new adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class ImageFieldAdapterFactory implements Factory<ImageFieldAdapter> {
    private static final ImageFieldAdapterFactory INSTANCE = new ImageFieldAdapterFactory();

    @Override
    public ImageFieldAdapter get() {
        return createAdapter();
    }

    public static ImageFieldAdapterFactory getInstance() {
        return INSTANCE;
    }

    public ImageFieldAdapter createAdapter() {
        return new ImageFieldAdapter();
    }
}
