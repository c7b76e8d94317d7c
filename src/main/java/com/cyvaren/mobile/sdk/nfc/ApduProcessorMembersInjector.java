/*
 * Dagger members injector that fills the two injected fields of an existing ApduProcessor.
 * injectMembers and injectFields pull a value from each stored provider on every call and pass it
 * to the static setters. The factory in this package also calls those setters directly.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.nfcapi.AccessKeyProvider;
import com.cyvaren.mobile.sdk.nfcapi.IsoDepSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ApduProcessorMembersInjector implements MembersInjector<ApduProcessor> {
    private final Provider<AccessKeyProvider> secureMessagingProvider;

    private final Provider<IsoDepSession> tagConnectionProvider;

    @Override
    public void injectMembers(ApduProcessor instance) {
        // Only an ApduProcessor is accepted here.
        injectFields(instance);
    }

    public ApduProcessorMembersInjector(
        Provider<AccessKeyProvider> secureMessagingProvider,
        Provider<IsoDepSession> tagConnectionProvider) {
        this.secureMessagingProvider = secureMessagingProvider;
        this.tagConnectionProvider = tagConnectionProvider;
    }

    public static MembersInjector<ApduProcessor> create(
        Provider<AccessKeyProvider> secureMessagingProvider,
        Provider<IsoDepSession> tagConnectionProvider) {
        return new ApduProcessorMembersInjector(secureMessagingProvider, tagConnectionProvider);
    }

    /**
     * Secure messaging is set before the tag connection, and neither value is checked for null.
     */
    public void injectFields(ApduProcessor instance) {
        injectSecureMessaging(instance, secureMessagingProvider.get());
        injectTagConnection(instance, tagConnectionProvider.get());
    }

    /**
     * Assigns the field directly, which works because this class shares ApduProcessor's package
     * and the field has no access modifier.
     */
    public static void injectSecureMessaging(ApduProcessor instance, AccessKeyProvider secureMessaging) {
        instance.secureMessaging = secureMessaging;
    }

    public static void injectTagConnection(ApduProcessor instance, IsoDepSession tagConnection) {
        instance.tagConnection = tagConnection;
    }
}
