/*
 * Dagger factory kept as one shared instance. Each get or create call builds a fresh alternate
 * adapter, which has no state of its own.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class AlternateDataFieldListsAdapterFactory implements Factory<AlternateDataFieldListsAdapter> {
    private static final AlternateDataFieldListsAdapterFactory INSTANCE = new AlternateDataFieldListsAdapterFactory();
    @Override
    public AlternateDataFieldListsAdapter get() {
        // Nothing is cached; this just delegates to create.
        return create();
    }
    public AlternateDataFieldListsAdapter create() {
        return new AlternateDataFieldListsAdapter();
    }
    public static AlternateDataFieldListsAdapterFactory getInstance() {
        return INSTANCE;
    }
}
