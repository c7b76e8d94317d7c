/*
 * Supplies a new SdkLogger on each get or createLogger call; getInstance always returns the one
 * shared factory.
 */
package com.cyvaren.mobile.sdk.logging;

import dagger.internal.Factory;

final public class LoggerFactory implements Factory<SdkLogger> {

    private final static LoggerFactory INSTANCE = new LoggerFactory();

    @Override
    public SdkLogger get() {
        return createLogger();
    }

    public SdkLogger createLogger() {
        return new SdkLogger();
    }

    public static LoggerFactory getInstance() {
        return INSTANCE;
    }

}
