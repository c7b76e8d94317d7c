/*
 * Dagger factory for ApduProcessor. Each get or createApduProcessor call builds a new instance and
 * sets its two injected fields from one fresh get on each provider, using the static setters in
 * ApduProcessorMembersInjector. create only stores the two providers.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.nfcapi.AccessKeyProvider;
import com.cyvaren.mobile.sdk.nfcapi.IsoDepSession;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApduProcessorFactory implements Factory<ApduProcessor> {
    private final Provider<AccessKeyProvider> secureMessagingProvider;

    private final Provider<IsoDepSession> tagConnectionProvider;

    @Override
    public ApduProcessor get() {
        return createApduProcessor();
    }

    public ApduProcessorFactory(
        Provider<AccessKeyProvider> secureMessagingProvider,
        Provider<IsoDepSession> tagConnectionProvider) {
        this.secureMessagingProvider = secureMessagingProvider;
        this.tagConnectionProvider = tagConnectionProvider;
    }

    public ApduProcessor createApduProcessor() {
        ApduProcessor instance = new ApduProcessor();
        ApduProcessorMembersInjector.injectSecureMessaging(instance, secureMessagingProvider.get());
        ApduProcessorMembersInjector.injectTagConnection(instance, tagConnectionProvider.get());
        return instance;
    }

    public static ApduProcessorFactory create(
        Provider<AccessKeyProvider> secureMessagingProvider,
        Provider<IsoDepSession> tagConnectionProvider) {
        return new ApduProcessorFactory(secureMessagingProvider, tagConnectionProvider);
    }

    /**
     * Returns a bare instance whose injected fields are still null, so transmit fails until they
     * are set, for example through ApduProcessorMembersInjector.
     */
    public static ApduProcessor newApduProcessor() {
        return new ApduProcessor();
    }
}
