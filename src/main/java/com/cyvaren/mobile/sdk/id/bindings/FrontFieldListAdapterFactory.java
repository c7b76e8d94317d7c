/*
 * Dagger factory held as one shared instance. Each get or create call returns a new front field
 * adapter, which keeps no state.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class FrontFieldListAdapterFactory implements Factory<FrontFieldListAdapter> {
    private static final FrontFieldListAdapterFactory INSTANCE = new FrontFieldListAdapterFactory();
    @Override
    public FrontFieldListAdapter get() {
        return create();
    }
    public FrontFieldListAdapter create() {
        return new FrontFieldListAdapter();
    }
    public static FrontFieldListAdapterFactory getInstance() {
        return INSTANCE;
    }
}
