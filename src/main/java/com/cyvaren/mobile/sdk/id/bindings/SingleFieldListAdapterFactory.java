/*
 * Dagger factory held as one shared instance. Each get or create call returns a new single field
 * adapter, which keeps no state.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class SingleFieldListAdapterFactory implements Factory<SingleFieldListAdapter> {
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
