package com.cyvaren.mobile.sdk.id.bindings;

import app.ui.aff;

/**
 * One shared factory. Each get() or create() call still returns a new handler.
 */
public final class ResultStateHandlerFactory implements aff<ResultStateHandler> {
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
