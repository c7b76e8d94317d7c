/*
 * Builds NfcPassportReader instances for dependency injection. Each call creates the reader with
 * its no-argument constructor and then assigns all five collaborators through the injector's
 * static setters, calling get() on each provider once per instance. newInstance skips that step
 * and returns a reader whose collaborators are still null.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.AccessKeyProvider;
import com.cyvaren.mobile.sdk.chip.ApduChannel;
import com.cyvaren.mobile.sdk.chip.Authenticator;
import com.cyvaren.mobile.sdk.chip.FileReadable;
import com.cyvaren.mobile.sdk.chip.IsoDepSession;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates NfcPassportReader instances with their dependencies injected.
 */
public final class NfcPassportReaderFactory implements Factory<NfcPassportReader> {
    private final Provider<IsoDepSession> sessionProvider;
    private final Provider<ApduChannel> apduChannelProvider;
    private final Provider<Authenticator> mrzReaderProvider;
    private final Provider<AccessKeyProvider> keyProvider;
    private final Provider<FileReadable> fileReaderProvider;

    public NfcPassportReaderFactory(final Provider<IsoDepSession> sessionProvider, final Provider<ApduChannel> apduChannelProvider,
                                    final Provider<Authenticator> mrzReaderProvider, final Provider<AccessKeyProvider> keyProvider, final Provider<FileReadable> fileReaderProvider) {
        this.sessionProvider = sessionProvider;
        this.apduChannelProvider = apduChannelProvider;
        this.mrzReaderProvider = mrzReaderProvider;
        this.keyProvider = keyProvider;
        this.fileReaderProvider = fileReaderProvider;
    }

    @Override
    public NfcPassportReader get() {
        return createNfcPassportReader();
    }

    /**
     * The setters must run before the reader is used, since readPassport calls all five
     * collaborators.
     */
    public NfcPassportReader createNfcPassportReader() {
        final NfcPassportReader instance = new NfcPassportReader();
        NfcPassportReaderMembersInjector.setSession(instance, sessionProvider.get());
        NfcPassportReaderMembersInjector.setApduChannel(instance, apduChannelProvider.get());
        NfcPassportReaderMembersInjector.setMrzReader(instance, mrzReaderProvider.get());
        NfcPassportReaderMembersInjector.setKeyProvider(instance, keyProvider.get());
        NfcPassportReaderMembersInjector.setFileReader(instance, fileReaderProvider.get());
        return instance;
    }

    public static NfcPassportReaderFactory create(final Provider<IsoDepSession> sessionProvider, final Provider<ApduChannel> apduChannelProvider,
                                                  final Provider<Authenticator> mrzReaderProvider, final Provider<AccessKeyProvider> keyProvider, final Provider<FileReadable> fileReaderProvider) {
        return new NfcPassportReaderFactory(sessionProvider, apduChannelProvider, mrzReaderProvider, keyProvider,
                fileReaderProvider);
    }

    /**
     * The returned reader has no collaborators; fields must be injected separately before readTag
     * is called.
     */
    public static NfcPassportReader newInstance() {
        return new NfcPassportReader();
    }
}
