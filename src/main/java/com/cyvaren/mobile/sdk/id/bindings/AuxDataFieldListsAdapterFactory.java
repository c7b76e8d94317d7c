/*
 * Dagger factory with one shared instance. Each get or create call returns a new aux adapter,
 * since the adapter holds no state.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class AuxDataFieldListsAdapterFactory implements Factory<AuxDataFieldListsAdapter> {
    /**
     * Built once, when the class loads.
     */
    private static final AuxDataFieldListsAdapterFactory INSTANCE = new AuxDataFieldListsAdapterFactory();
    @Override
    public AuxDataFieldListsAdapter get() {
        return create();
    }
    public AuxDataFieldListsAdapter create() {
        return new AuxDataFieldListsAdapter();
    }
    public static AuxDataFieldListsAdapterFactory getInstance() {
        return INSTANCE;
    }
}
