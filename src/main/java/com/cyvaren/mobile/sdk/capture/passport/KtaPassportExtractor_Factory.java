/*
 * Builds KtaPassportExtractor objects from two providers, one for a session-id provider factory
 * and one for image-to-byte-array conversion. The providers are stored once at construction and
 * queried again on every get call, so each extractor receives whatever those providers hand out at
 * that moment.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KtaPassportExtractor_Factory implements Factory<KtaPassportExtractor> {
    private final Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactoryProvider;
    private final Provider<IImageToByteArray> imageToByteArrayProvider;

    public KtaPassportExtractor_Factory(Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactoryProvider,
                                        Provider<IImageToByteArray> imageToByteArrayProvider) {
        this.ktaSessionIdProviderFactoryProvider = ktaSessionIdProviderFactoryProvider;
        this.imageToByteArrayProvider = imageToByteArrayProvider;
    }

    @Override
    public KtaPassportExtractor get() {
        return new KtaPassportExtractor(
          ktaSessionIdProviderFactoryProvider.get(), imageToByteArrayProvider.get());
    }

    /**
     * Unlike the parameter factories, this returns a new factory on each call, because each
     * factory is bound to the providers passed in.
     */
    public static KtaPassportExtractor_Factory create(
            Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactoryProvider,
            Provider<IImageToByteArray> imageToByteArrayProvider) {
        return new KtaPassportExtractor_Factory(ktaSessionIdProviderFactoryProvider, imageToByteArrayProvider);
    }
}
