/*
 * Dagger factory kept as a single shared instance. get and create each return a fresh extra field
 * adapter, which has no state to share.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class ExtraFieldListAdapterFactory implements Factory<ExtraFieldListAdapter> {
    private static final ExtraFieldListAdapterFactory INSTANCE = new ExtraFieldListAdapterFactory();
    @Override
    public ExtraFieldListAdapter get() {
        return create();
    }
    public ExtraFieldListAdapter create() {
        return new ExtraFieldListAdapter();
    }
    public static ExtraFieldListAdapterFactory getInstance() {
        return INSTANCE;
    }
}
