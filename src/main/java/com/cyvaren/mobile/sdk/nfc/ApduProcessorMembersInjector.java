package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.nfcapi.AccessKeyProvider;
import com.cyvaren.mobile.sdk.nfcapi.IsoDepSession;

import app.ui.afg;
import app.ui.ajn;

/**
 * Sets ApduProcessor's package-private fields directly, which is why this class must stay in the
 * same package.
 */
public final class ApduProcessorMembersInjector implements afg<ApduProcessor> {
    private final ajn<AccessKeyProvider> secureMessagingProvider;

    private final ajn<IsoDepSession> tagConnectionProvider;

    @Override
    public void injectMembers(Object instance) {
        // Anything other than an ApduProcessor fails here with ClassCastException.
        injectFields((ApduProcessor) instance);
    }

    public ApduProcessorMembersInjector(
        ajn<AccessKeyProvider> secureMessagingProvider,
        ajn<IsoDepSession> tagConnectionProvider) {
        this.secureMessagingProvider = secureMessagingProvider;
        this.tagConnectionProvider = tagConnectionProvider;
    }

    public static afg<ApduProcessor> create(
        ajn<AccessKeyProvider> secureMessagingProvider,
        ajn<IsoDepSession> tagConnectionProvider) {
        return new ApduProcessorMembersInjector(secureMessagingProvider, tagConnectionProvider);
    }

    /**
     * Each call asks both providers again, so which objects get injected depends on how the
     * providers scope them.
     */
    public void injectFields(ApduProcessor instance) {
        injectSecureMessaging(instance, secureMessagingProvider.get());
        injectTagConnection(instance, tagConnectionProvider.get());
    }

    public static void injectSecureMessaging(ApduProcessor instance, AccessKeyProvider secureMessaging) {
        instance.secureMessaging = secureMessaging;
    }

    public static void injectTagConnection(ApduProcessor instance, IsoDepSession tagConnection) {
        instance.tagConnection = tagConnection;
    }
}
