/*
 * Fills the package-private collaborator fields of an existing NfcPassportReader. injectMembers
 * and injectFields draw one value from each of the five providers and assign them together, while
 * the static setters assign one field each from a value already in hand; NfcPassportReaderFactory
 * uses those setters right after construction. Access works only because this class shares the
 * reader's package.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.AccessKeyProvider;
import com.cyvaren.mobile.sdk.chip.ApduChannel;
import com.cyvaren.mobile.sdk.chip.Authenticator;
import com.cyvaren.mobile.sdk.chip.FileReadable;
import com.cyvaren.mobile.sdk.chip.IsoDepSession;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Used to obtain expected services that are needed by NfcPassportReader.
 */
public final class NfcPassportReaderMembersInjector implements
        MembersInjector<NfcPassportReader> {
    private final Provider<IsoDepSession> sessionProvider;
    private final Provider<ApduChannel> apduChannelProvider;
    private final Provider<Authenticator> mrzReaderProvider;
    private final Provider<AccessKeyProvider> keyProvider;
    private final Provider<FileReadable> fileReaderProvider;

    public NfcPassportReaderMembersInjector(final Provider<IsoDepSession> sessionProvider,
                                            final Provider<ApduChannel> apduChannelProvider, final Provider<Authenticator> mrzReaderProvider,
                                            final Provider<AccessKeyProvider> keyProvider, final Provider<FileReadable> fileReaderProvider) {
        this.sessionProvider = sessionProvider;
        this.apduChannelProvider = apduChannelProvider;
        this.mrzReaderProvider = mrzReaderProvider;
        this.keyProvider = keyProvider;
        this.fileReaderProvider = fileReaderProvider;
    }

    /**
     * Static entry point that wraps the five providers in a new injector without calling any of
     * them yet.
     */
    public static MembersInjector<NfcPassportReader> create(
            final Provider<IsoDepSession> sessionProvider, final Provider<ApduChannel> apduChannelProvider,
            final Provider<Authenticator> mrzReaderProvider, final Provider<AccessKeyProvider> keyProvider, final Provider<FileReadable> fileReaderProvider) {
        return new NfcPassportReaderMembersInjector(sessionProvider, apduChannelProvider, mrzReaderProvider, keyProvider,
                fileReaderProvider);
    }

    @Override
    public void injectMembers(final NfcPassportReader instance) {
        injectFields(instance);
    }

    /**
     * Calls each provider's get() in a fixed order and overwrites any values already set on the
     * reader.
     */
    public void injectFields(final NfcPassportReader nfcPassportReader) {
        nfcPassportReader.session = sessionProvider.get();
        nfcPassportReader.apduChannel = apduChannelProvider.get();
        nfcPassportReader.mrzReader = mrzReaderProvider.get();
        nfcPassportReader.keyProvider = keyProvider.get();
        nfcPassportReader.fileReader = fileReaderProvider.get();
    }

    /**
     * The setters need no provider, so a caller can supply instances directly, as
     * NfcPassportReaderFactory does.
     */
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
