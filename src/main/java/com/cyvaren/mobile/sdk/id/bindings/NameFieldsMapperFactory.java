package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import app.ui.aff;
import app.ui.ajn;

/**
 * Every get() builds a new NameFieldsMapper and takes a field reader from the provider each time
 * instead of keeping one.
 */
public final class NameFieldsMapperFactory implements aff<NameFieldsMapper> {
    private final ajn<FieldReaderEngine> fieldFinderProvider;
    @Override
    public NameFieldsMapper get() {
        return create();
    }
    public NameFieldsMapperFactory(ajn<FieldReaderEngine> FieldFinderProvider) {
        this.fieldFinderProvider = FieldFinderProvider;
    }
    public NameFieldsMapper create() {
        return new NameFieldsMapper(fieldFinderProvider.get());
    }
    public static NameFieldsMapperFactory of(ajn<FieldReaderEngine> FieldFinderProvider) {
        return new NameFieldsMapperFactory(FieldFinderProvider);
    }
}
