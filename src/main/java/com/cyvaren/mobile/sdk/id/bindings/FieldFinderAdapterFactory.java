package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() creates a new FieldFinderAdapter with a field reader taken from the provider at that
 * moment. Nothing is kept between calls.
 */
public final class FieldFinderAdapterFactory implements aff<FieldFinderAdapter> {
    private final ajn<FieldReaderEngine> fieldFinderProvider;
    @Override
    public FieldFinderAdapter get() {
        return create();
    }
    public FieldFinderAdapterFactory(ajn<FieldReaderEngine> FieldFinderProvider) {
        this.fieldFinderProvider = FieldFinderProvider;
    }
    public FieldFinderAdapter create() {
        return new FieldFinderAdapter(fieldFinderProvider.get());
    }
    public static FieldFinderAdapterFactory of(ajn<FieldReaderEngine> FieldFinderProvider) {
        return new FieldFinderAdapterFactory(FieldFinderProvider);
    }
}
