/*
 * Builds BacAuthenticator instances for Dagger. Each get call constructs a new object, pulls one
 * ApduChannel and one CipherEngine from the stored providers, and writes them into its fields
 * through the members injector's static setters.
 */
package com.cyvaren.mobile.sdk.nfc;

import dagger.internal.Factory;
import javax.inject.Provider;
import com.cyvaren.mobile.sdk.mrtd.ApduChannel;
import com.cyvaren.mobile.sdk.mrtd.CipherEngine;

public final class BacAuthenticatorFactory implements Factory<BacAuthenticator> {
    private final Provider<ApduChannel> tagReaderProvider;

    private final Provider<CipherEngine> cipherProvider;

    public BacAuthenticatorFactory(Provider<ApduChannel> tagReaderProvider,
                                   Provider<CipherEngine> cipherProvider) {
        this.tagReaderProvider = tagReaderProvider;
        this.cipherProvider = cipherProvider;
    }

    @Override
    public BacAuthenticator get() {
        return createBacAuthenticator();
    }

    /**
     * The fields are set only after construction, so the constructor must not use tagReader or
     * cipher.
     */
    public BacAuthenticator createBacAuthenticator() {
        BacAuthenticator instance = new BacAuthenticator();
        BacAuthenticatorMembersInjector.setTagReader(instance, tagReaderProvider.get());
        BacAuthenticatorMembersInjector.setCipher(instance, cipherProvider.get());
        return instance;
    }

    public static BacAuthenticatorFactory create(Provider<ApduChannel> tagReaderProvider,
                                                 Provider<CipherEngine> cipherProvider) {
        return new BacAuthenticatorFactory(tagReaderProvider, cipherProvider);
    }

    /**
     * Returns an object whose tagReader and cipher are still null, so the caller must inject both
     * before calling authenticate.
     */
    public static BacAuthenticator newBacAuthenticator() {
        return new BacAuthenticator();
    }
}
