package com.cyvaren.mobile.sdk.id.bindings;

import app.ui.aff;

/**
 * One shared factory instance; every get() returns a new IdResultAdapter.
 */
public final class IdResultAdapterFactory implements aff<IdResultAdapter> {
    private static final IdResultAdapterFactory INSTANCE = new IdResultAdapterFactory();

    @Override
    public IdResultAdapter get() {
        return createAdapter();
    }

    public static IdResultAdapterFactory getInstance() {
        return INSTANCE;
    }

    public IdResultAdapter createAdapter() {
        return new IdResultAdapter();
    }
}
