/*
 * Dagger factory kept as one shared instance. Each get or create call returns a new, stateless
 * result state handler.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class ResultStateHandlerFactory implements Factory<ResultStateHandler> {
    private static final ResultStateHandlerFactory INSTANCE = new ResultStateHandlerFactory();
    @Override
    public ResultStateHandler get() {
        return create();
    }
    public ResultStateHandler create() {
        return new ResultStateHandler();
    }
    public static ResultStateHandlerFactory getInstance() {
        return INSTANCE;
    }
}
