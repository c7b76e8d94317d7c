package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills KtaJsonPassport's helper field after the instance is built. The instance is not created
 * here.
 */
public final class KtaJsonPassport_MembersInjector implements MembersInjector<KtaJsonPassport> {
    private final Provider<IJsonExactionHelper> jsonExactionHelperProvider;

    public KtaJsonPassport_MembersInjector(Provider<IJsonExactionHelper> jsonExactionHelperProvider) {
        this.jsonExactionHelperProvider = jsonExactionHelperProvider;
    }

    public static MembersInjector<KtaJsonPassport> create(Provider<IJsonExactionHelper> jsonExactionHelperProvider) {
        return new KtaJsonPassport_MembersInjector(jsonExactionHelperProvider);
    }

    /**
     * Injects service dependencies into the provided instance.
     */
    @Override
    public void injectMembers(KtaJsonPassport ktaJsonPassport) {
        // The provider is asked for a helper on every injection, so instances share a helper only
        // if the provider returns the same one.
        inject_jsonExactionHelper(ktaJsonPassport, jsonExactionHelperProvider.get());
    }

    /**
     * Sets the JSON extraction helper on the given instance.
     *
     * @param ktaJsonPassport  instance into which to inject the helper
     * @param jsonExactionHelper an instance of the requested type
     */
    public static void inject_jsonExactionHelper(KtaJsonPassport ktaJsonPassport,
            IJsonExactionHelper jsonExactionHelper) {
        // This assigns the field directly, so the field must stay reachable from this package.
        ktaJsonPassport.jsonExactionHelper =  jsonExactionHelper;
    }
}
