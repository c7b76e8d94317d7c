/*
 * Dagger factory that builds an IdResultAdapter. The shared INSTANCE holds no state, and each
 * get() or createAdapter() call returns a new adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class IdResultAdapterFactory implements Factory<IdResultAdapter> {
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
