/*
 * Fills the tagReader and cipher fields of an existing BacAuthenticator from two providers.
 * BacAuthenticatorFactory also uses the static setters, and they write package-private fields, so
 * this class must stay in the same package as BacAuthenticator.
 */
package com.cyvaren.mobile.sdk.nfc;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.cyvaren.mobile.sdk.mrtd.ApduChannel;
import com.cyvaren.mobile.sdk.mrtd.CipherEngine;

public final class BacAuthenticatorMembersInjector
        implements MembersInjector<BacAuthenticator> {
    private final Provider<ApduChannel> tagReaderProvider;

    private final Provider<CipherEngine> cipherProvider;

    public BacAuthenticatorMembersInjector(Provider<ApduChannel> tagReaderProvider,
                                           Provider<CipherEngine> cipherProvider) {
        this.tagReaderProvider = tagReaderProvider;
        this.cipherProvider = cipherProvider;
    }

    public static MembersInjector<BacAuthenticator> create(
            Provider<ApduChannel> tagReaderProvider,
            Provider<CipherEngine> cipherProvider) {
        return new BacAuthenticatorMembersInjector(tagReaderProvider, cipherProvider);
    }

    @Override
    public void injectMembers(BacAuthenticator instance) {
        injectFields(instance);
    }

    /**
     * Calls each provider once per injection and overwrites whatever the fields held before, so
     * injecting again may swap in different channel or cipher objects, depending on what the
     * providers return.
     */
    public void injectFields(BacAuthenticator instance) {
        setTagReader(instance, tagReaderProvider.get());
        setCipher(instance, cipherProvider.get());
    }

    public static void setTagReader(BacAuthenticator instance, ApduChannel tagReader) {
        instance.tagReader = tagReader;
    }

    public static void setCipher(BacAuthenticator instance, CipherEngine cipher) {
        instance.cipher = cipher;
    }
}
