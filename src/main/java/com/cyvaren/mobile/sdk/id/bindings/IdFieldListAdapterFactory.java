/*
 * Dagger factory kept as one shared instance. Every get or create call returns a new, stateless id
 * field adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class IdFieldListAdapterFactory implements Factory<IdFieldListAdapter> {
    private static final IdFieldListAdapterFactory INSTANCE = new IdFieldListAdapterFactory();
    @Override
    public IdFieldListAdapter get() {
        return create();
    }
    public IdFieldListAdapter create() {
        return new IdFieldListAdapter();
    }
    public static IdFieldListAdapterFactory getInstance() {
        return INSTANCE;
    }
}
