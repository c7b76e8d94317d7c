/*
 * Dagger factory that builds a FieldFinderAdapter around a FieldReaderEngine. The engine is pulled
 * from the provider on each create call, so each adapter gets whatever the provider hands out at
 * that time.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FieldFinderAdapterFactory implements Factory<FieldFinderAdapter> {
    private final Provider<FieldReaderEngine> fieldFinderProvider;
    @Override
    public FieldFinderAdapter get() {
        return create();
    }
    public FieldFinderAdapterFactory(Provider<FieldReaderEngine> FieldFinderProvider) {
        this.fieldFinderProvider = FieldFinderProvider;
    }
    public FieldFinderAdapter create() {
        return new FieldFinderAdapter(fieldFinderProvider.get());
    }
    /**
     * Static entry point; it returns a new factory on each call, not a shared one.
     */
    public static FieldFinderAdapterFactory of(Provider<FieldReaderEngine> FieldFinderProvider) {
        return new FieldFinderAdapterFactory(FieldFinderProvider);
    }
}
