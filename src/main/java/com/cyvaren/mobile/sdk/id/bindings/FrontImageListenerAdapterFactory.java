/*
 * Dagger factory that builds a FrontImageListenerAdapter. The shared INSTANCE holds no state, and
 * each get() or createAdapter() call returns a new adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class FrontImageListenerAdapterFactory implements Factory<FrontImageListenerAdapter> {
    private static final FrontImageListenerAdapterFactory INSTANCE = new FrontImageListenerAdapterFactory();

    @Override
    public FrontImageListenerAdapter get() {
        return createAdapter();
    }

    public static FrontImageListenerAdapterFactory getInstance() {
        return INSTANCE;
    }

    public FrontImageListenerAdapter createAdapter() {
        return new FrontImageListenerAdapter();
    }
}
