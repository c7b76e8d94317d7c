/*
 * Dagger factory that builds a NameFieldsMapper around a FieldReaderEngine taken from the provider
 * at each create call. Nothing is cached, so each get yields a new mapper.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NameFieldsMapperFactory implements Factory<NameFieldsMapper> {
    private final Provider<FieldReaderEngine> fieldFinderProvider;
    @Override
    public NameFieldsMapper get() {
        return create();
    }
    public NameFieldsMapperFactory(Provider<FieldReaderEngine> FieldFinderProvider) {
        this.fieldFinderProvider = FieldFinderProvider;
    }
    public NameFieldsMapper create() {
        return new NameFieldsMapper(fieldFinderProvider.get());
    }
    /**
     * Returns a new factory on each call rather than a shared one.
     */
    public static NameFieldsMapperFactory of(Provider<FieldReaderEngine> FieldFinderProvider) {
        return new NameFieldsMapperFactory(FieldFinderProvider);
    }
}
