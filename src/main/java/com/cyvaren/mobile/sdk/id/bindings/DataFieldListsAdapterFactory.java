/*
 * Dagger factory held as one shared instance. get delegates to create, which returns a new
 * stateless adapter on every call.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class DataFieldListsAdapterFactory implements Factory<DataFieldListsAdapter> {
    /**
     * Created when the class loads.
     */
    private static final DataFieldListsAdapterFactory INSTANCE = new DataFieldListsAdapterFactory();
    @Override
    public DataFieldListsAdapter get() {
        return create();
    }
    public DataFieldListsAdapter create() {
        return new DataFieldListsAdapter();
    }
    public static DataFieldListsAdapterFactory getInstance() {
        return INSTANCE;
    }
}
