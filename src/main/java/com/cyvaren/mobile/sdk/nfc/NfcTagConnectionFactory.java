/*
 * Singleton Dagger factory with no state; each get or createTagConnection call returns a new
 * NfcTagConnection with default settings.
 */
package com.cyvaren.mobile.sdk.nfc;

import dagger.internal.Factory;

public final class NfcTagConnectionFactory implements Factory<NfcTagConnection> {
    private static final NfcTagConnectionFactory INSTANCE = new NfcTagConnectionFactory();

    @Override
    public NfcTagConnection get() {
        return createTagConnection();
    }

    public NfcTagConnection createTagConnection() {
        return new NfcTagConnection();
    }

    public static NfcTagConnectionFactory getInstance() {
        return INSTANCE;
    }
}
