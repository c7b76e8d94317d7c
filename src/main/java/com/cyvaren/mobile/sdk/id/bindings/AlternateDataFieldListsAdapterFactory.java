package com.cyvaren.mobile.sdk.id.bindings;

import app.ui.aff;

/**
 * Shared factory instance. Every get() or create() hands out a separate adapter object.
 */
public final class AlternateDataFieldListsAdapterFactory implements aff<AlternateDataFieldListsAdapter> {
    private static final AlternateDataFieldListsAdapterFactory INSTANCE = new AlternateDataFieldListsAdapterFactory();
    @Override
    public AlternateDataFieldListsAdapter get() {
        return create();
    }
    public AlternateDataFieldListsAdapter create() {
        return new AlternateDataFieldListsAdapter();
    }
    public static AlternateDataFieldListsAdapterFactory getInstance() {
        return INSTANCE;
    }
}
