/*
 * Produces OnDeviceExtractionServer instances in two steps: a no-argument construction, then
 * injection of the IIdExtractor field through OnDeviceExtractionServerMembersInjector.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OnDeviceExtractionServerFactory implements Factory<OnDeviceExtractionServer> {
    private final Provider<IIdExtractor> idExtractorProvider;

    public OnDeviceExtractionServerFactory(Provider<IIdExtractor> idExtractorProvider) {
        this.idExtractorProvider = idExtractorProvider;
    }

    @Override
    public OnDeviceExtractionServer get() {
        return provide();
    }

    public OnDeviceExtractionServer provide() {
        OnDeviceExtractionServer instance = new OnDeviceExtractionServer();
        // This must come after construction, because the IIdExtractor is set only here and not
        // through the constructor.
        OnDeviceExtractionServerMembersInjector.injectIdExtractor(instance, this.idExtractorProvider.get());
        return instance;
    }

    public static OnDeviceExtractionServerFactory create(Provider<IIdExtractor> idExtractorProvider) {
        return new OnDeviceExtractionServerFactory(idExtractorProvider);
    }

    /**
     * Returns a server whose idExtractor is not assigned by this method. Callers must apply
     * injectIdExtractor themselves, as provide() does.
     */
    public static OnDeviceExtractionServer newServer() {
        return new OnDeviceExtractionServer();
    }
}
