/*
 * Dagger factory that builds a ClassificationFallbackHandler. The shared INSTANCE holds no state,
 * and each get() or createAdapter() call returns a new handler.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class ClassificationFallbackHandlerFactory implements Factory<ClassificationFallbackHandler> {
    private static final ClassificationFallbackHandlerFactory INSTANCE = new ClassificationFallbackHandlerFactory();

    @Override
    public ClassificationFallbackHandler get() {
        return createAdapter();
    }

    public static ClassificationFallbackHandlerFactory getInstance() {
        return INSTANCE;
    }

    public ClassificationFallbackHandler createAdapter() {
        return new ClassificationFallbackHandler();
    }
}
