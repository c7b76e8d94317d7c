package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.AccessKeyProvider;
import com.cyvaren.mobile.sdk.chip.ApduChannel;
import com.cyvaren.mobile.sdk.chip.Authenticator;
import com.cyvaren.mobile.sdk.chip.FileReadable;
import com.cyvaren.mobile.sdk.chip.IsoDepSession;

import app.ui.afg;
import app.ui.ajn;

/**
 * Used to obtain expected services that are needed by NfcPassportReader.
 */
public final class NfcPassportReaderMembersInjector implements
        afg<NfcPassportReader> {
    private final ajn<IsoDepSession> sessionProvider;
    private final ajn<ApduChannel> apduChannelProvider;
    private final ajn<Authenticator> mrzReaderProvider;
    private final ajn<AccessKeyProvider> keyProvider;
    private final ajn<FileReadable> fileReaderProvider;

    public NfcPassportReaderMembersInjector(final ajn<IsoDepSession> sessionProvider,
                                            final ajn<ApduChannel> apduChannelProvider, final ajn<Authenticator> mrzReaderProvider,
                                            final ajn<AccessKeyProvider> keyProvider, final ajn<FileReadable> fileReaderProvider) {
        this.sessionProvider = sessionProvider;
        this.apduChannelProvider = apduChannelProvider;
        this.mrzReaderProvider = mrzReaderProvider;
        this.keyProvider = keyProvider;
        this.fileReaderProvider = fileReaderProvider;
    }

    public static afg<NfcPassportReader> create(
            final ajn<IsoDepSession> sessionProvider, final ajn<ApduChannel> apduChannelProvider,
            final ajn<Authenticator> mrzReaderProvider, final ajn<AccessKeyProvider> keyProvider, final ajn<FileReadable> fileReaderProvider) {
        return new NfcPassportReaderMembersInjector(sessionProvider, apduChannelProvider, mrzReaderProvider, keyProvider,
                fileReaderProvider);
    }

    @Override
    public void injectMembers(final NfcPassportReader instance) {
        injectFields(instance);
    }

    public void injectFields(final NfcPassportReader nfcPassportReader) {
        nfcPassportReader.session = sessionProvider.get();
        nfcPassportReader.apduChannel = apduChannelProvider.get();
        nfcPassportReader.mrzReader = mrzReaderProvider.get();
        nfcPassportReader.keyProvider = keyProvider.get();
        nfcPassportReader.fileReader = fileReaderProvider.get();
    }

    public static void setSession(final NfcPassportReader nfcPassportReader, final IsoDepSession isoDepSession) {
        nfcPassportReader.session = isoDepSession;
    }

    public static void setApduChannel(final NfcPassportReader nfcPassportReader, final ApduChannel apduChannel) {
        nfcPassportReader.apduChannel = apduChannel;
    }

    public static void setMrzReader(final NfcPassportReader nfcPassportReader, final Authenticator authenticator) {
        nfcPassportReader.mrzReader = authenticator;
    }

    public static void setKeyProvider(final NfcPassportReader nfcPassportReader, final AccessKeyProvider accessKeyProvider) {
        nfcPassportReader.keyProvider = accessKeyProvider;
    }

    public static void setFileReader(final NfcPassportReader nfcPassportReader, final FileReadable fileReadable) {
        nfcPassportReader.fileReader = fileReadable;
    }
}
