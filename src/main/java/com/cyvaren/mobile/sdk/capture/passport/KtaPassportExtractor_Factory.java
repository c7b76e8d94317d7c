package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

import app.ui.aff;
import app.ui.ajn;

/**
 * Holds providers rather than instances, so every get asks them again and builds a new extractor.
 */
public final class KtaPassportExtractor_Factory implements aff<KtaPassportExtractor> {
    private final ajn<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactoryProvider;
    private final ajn<IImageToByteArray> imageToByteArrayProvider;

    public KtaPassportExtractor_Factory(ajn<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactoryProvider,
                                        ajn<IImageToByteArray> imageToByteArrayProvider) {
        this.ktaSessionIdProviderFactoryProvider = ktaSessionIdProviderFactoryProvider;
        this.imageToByteArrayProvider = imageToByteArrayProvider;
    }

    @Override
    public KtaPassportExtractor get() {
        // The arguments follow the KtaPassportExtractor constructor order, session id provider
        // factory first, then the image converter.
        return new KtaPassportExtractor(
          ktaSessionIdProviderFactoryProvider.get(), imageToByteArrayProvider.get());
    }

    public static KtaPassportExtractor_Factory create(
            ajn<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactoryProvider,
            ajn<IImageToByteArray> imageToByteArrayProvider) {
        // This does the same as the constructor; both keep the provider order.
        return new KtaPassportExtractor_Factory(ktaSessionIdProviderFactoryProvider, imageToByteArrayProvider);
    }
}
