package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.AccessKeyProvider;
import com.cyvaren.mobile.sdk.chip.ApduChannel;
import com.cyvaren.mobile.sdk.chip.Authenticator;
import com.cyvaren.mobile.sdk.chip.FileReadable;
import com.cyvaren.mobile.sdk.chip.IsoDepSession;

import app.ui.aff;
import app.ui.ajn;

/**
 * Creates NfcPassportReader instances with their dependencies injected.
 */
public final class NfcPassportReaderFactory implements aff<NfcPassportReader> {
    private final ajn<IsoDepSession> sessionProvider;
    private final ajn<ApduChannel> apduChannelProvider;
    private final ajn<Authenticator> mrzReaderProvider;
    private final ajn<AccessKeyProvider> keyProvider;
    private final ajn<FileReadable> fileReaderProvider;

    public NfcPassportReaderFactory(final ajn<IsoDepSession> sessionProvider, final ajn<ApduChannel> apduChannelProvider,
                                    final ajn<Authenticator> mrzReaderProvider, final ajn<AccessKeyProvider> keyProvider, final ajn<FileReadable> fileReaderProvider) {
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

    public NfcPassportReader createNfcPassportReader() {
        final NfcPassportReader instance = new NfcPassportReader();
        NfcPassportReaderMembersInjector.setSession(instance, sessionProvider.get());
        NfcPassportReaderMembersInjector.setApduChannel(instance, apduChannelProvider.get());
        NfcPassportReaderMembersInjector.setMrzReader(instance, mrzReaderProvider.get());
        NfcPassportReaderMembersInjector.setKeyProvider(instance, keyProvider.get());
        NfcPassportReaderMembersInjector.setFileReader(instance, fileReaderProvider.get());
        return instance;
    }

    public static NfcPassportReaderFactory create(final ajn<IsoDepSession> sessionProvider, final ajn<ApduChannel> apduChannelProvider,
                                                  final ajn<Authenticator> mrzReaderProvider, final ajn<AccessKeyProvider> keyProvider, final ajn<FileReadable> fileReaderProvider) {
        return new NfcPassportReaderFactory(sessionProvider, apduChannelProvider, mrzReaderProvider, keyProvider,
                fileReaderProvider);
    }

    public static NfcPassportReader newInstance() {
        return new NfcPassportReader();
    }
}
