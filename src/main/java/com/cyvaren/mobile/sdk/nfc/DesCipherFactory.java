/*
 * Builds DesCipher instances for Dagger. Each get call constructs a new object and sets its
 * encoder from the provider through DesCipherMembersInjector.
 */
package com.cyvaren.mobile.sdk.nfc;

import dagger.internal.Factory;
import javax.inject.Provider;
import com.cyvaren.mobile.sdk.mrtd.CardHelper;

public final class DesCipherFactory implements Factory<DesCipher> {
    private final Provider<CardHelper> encoderProvider;

    public DesCipherFactory(Provider<CardHelper> encoderProvider) {
        this.encoderProvider = encoderProvider;
    }

    @Override
    public DesCipher get() {
        return createDesCipher();
    }

    public DesCipher createDesCipher() {
        DesCipher instance = new DesCipher();
        // One CardHelper is pulled from the provider for each cipher created.
        DesCipherMembersInjector.setEncoder(instance, encoderProvider.get());
        return instance;
    }

    public static DesCipherFactory create(Provider<CardHelper> encoderProvider) {
        return new DesCipherFactory(encoderProvider);
    }

    /**
     * Leaves encoder null, so computeMac with padding needs it injected first.
     */
    public static DesCipher newDesCipher() {
        return new DesCipher();
    }
}
