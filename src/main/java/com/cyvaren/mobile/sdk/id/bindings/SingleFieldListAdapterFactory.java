package com.cyvaren.mobile.sdk.id.bindings;

import app.ui.aff;

/**
 * One shared factory. Each get() or create() call still returns a new adapter.
 */
public final class SingleFieldListAdapterFactory implements aff<SingleFieldListAdapter> {
    private static final SingleFieldListAdapterFactory INSTANCE = new SingleFieldListAdapterFactory();
    @Override
    public SingleFieldListAdapter get() {
        return create();
    }
    public SingleFieldListAdapter create() {
        return new SingleFieldListAdapter();
    }
    public static SingleFieldListAdapterFactory getInstance() {
        return INSTANCE;
    }
}
