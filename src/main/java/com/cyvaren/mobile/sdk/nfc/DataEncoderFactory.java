/*
 * Hands out DataEncoder objects through one shared factory instance that holds no state; every get
 * call constructs a new DataEncoder.
 */
package com.cyvaren.mobile.sdk.nfc;

import dagger.internal.Factory;

public final class DataEncoderFactory implements Factory<DataEncoder> {
    private static final DataEncoderFactory INSTANCE = new DataEncoderFactory();

    @Override
    public DataEncoder get() {
        return createEncoder();
    }

    public DataEncoder createEncoder() {
        return new DataEncoder();
    }

    public static DataEncoderFactory getInstance() {
        return INSTANCE;
    }
}
