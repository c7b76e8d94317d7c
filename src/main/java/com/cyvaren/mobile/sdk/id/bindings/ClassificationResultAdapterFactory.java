/*
 * Dagger factory that builds a ClassificationResultAdapter. The shared INSTANCE holds no state,
 * and each get() or createAdapter() call returns a new adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class ClassificationResultAdapterFactory implements Factory<ClassificationResultAdapter> {
    private static final ClassificationResultAdapterFactory INSTANCE = new ClassificationResultAdapterFactory();

    @Override
    public ClassificationResultAdapter get() {
        return createAdapter();
    }

    public static ClassificationResultAdapterFactory getInstance() {
        return INSTANCE;
    }

    public ClassificationResultAdapter createAdapter() {
        return new ClassificationResultAdapter();
    }
}
