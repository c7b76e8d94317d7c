package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import app.ui.aff;
import app.ui.ajn;

public final class OnDeviceExtractionServerFactory implements aff<OnDeviceExtractionServer> {
    private final ajn<IIdExtractor> idExtractorProvider;

    public OnDeviceExtractionServerFactory(ajn<IIdExtractor> idExtractorProvider) {
        this.idExtractorProvider = idExtractorProvider;
    }

    @Override
    public Object get() {
        return provide();
    }

    /**
     * The server is constructed first and its idExtractor is set afterward, so the constructor
     * cannot rely on that field.
     */
    public OnDeviceExtractionServer provide() {
        OnDeviceExtractionServer instance = new OnDeviceExtractionServer();
        OnDeviceExtractionServerMembersInjector.injectIdExtractor(instance, this.idExtractorProvider.get());
        return instance;
    }

    public static OnDeviceExtractionServerFactory create(ajn<IIdExtractor> idExtractorProvider) {
        return new OnDeviceExtractionServerFactory(idExtractorProvider);
    }

    /**
     * Returns a server whose idExtractor has not been injected. The caller must set it, as
     * provide() does.
     */
    public static OnDeviceExtractionServer newServer() {
        return new OnDeviceExtractionServer();
    }
}
