package com.cyvaren.mobile.sdk.id.bindings;

import app.ui.aff;

/**
 * One shared factory instance, but every get() returns a new FrontImageListenerAdapter.
 */
public final class FrontImageListenerAdapterFactory implements aff<FrontImageListenerAdapter> {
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
