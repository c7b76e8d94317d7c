/*
 * Sets the encoder field of an existing DesCipher from a CardHelper provider. The static setter is
 * shared with DesCipherFactory and writes a package-private field, so both classes must stay in
 * this package.
 */
package com.cyvaren.mobile.sdk.nfc;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.cyvaren.mobile.sdk.mrtd.CardHelper;

public final class DesCipherMembersInjector implements MembersInjector<DesCipher> {
    private final Provider<CardHelper> encoderProvider;

    public DesCipherMembersInjector(Provider<CardHelper> encoderProvider) {
        this.encoderProvider = encoderProvider;
    }

    public static MembersInjector<DesCipher> create(
            Provider<CardHelper> encoderProvider) {
        return new DesCipherMembersInjector(encoderProvider);
    }

    @Override
    public void injectMembers(DesCipher instance) {
        injectFields(instance);
    }

    /**
     * Fetches from the provider on every call and overwrites the current encoder.
     */
    public void injectFields(DesCipher instance) {
        setEncoder(instance, encoderProvider.get());
    }

    public static void setEncoder(DesCipher instance, CardHelper encoder) {
        instance.encoder = encoder;
    }
}
