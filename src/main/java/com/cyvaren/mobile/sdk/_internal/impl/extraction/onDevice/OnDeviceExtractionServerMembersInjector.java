package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import app.ui.afg;
import app.ui.ajn;

/**
 * Sets the idExtractor field on an OnDeviceExtractionServer that already exists.
 */
public final class OnDeviceExtractionServerMembersInjector implements afg<OnDeviceExtractionServer> {
    private final ajn<IIdExtractor> idExtractorProvider;

    public OnDeviceExtractionServerMembersInjector(ajn<IIdExtractor> idExtractorProvider) {
        this.idExtractorProvider = idExtractorProvider;
    }

    public static afg<OnDeviceExtractionServer> create(ajn<IIdExtractor> idExtractorProvider) {
        return new OnDeviceExtractionServerMembersInjector(idExtractorProvider);
    }

    /**
     * Any argument that is not an OnDeviceExtractionServer throws ClassCastException.
     */
    public void injectMembers(Object memberInstance) {
        inject((OnDeviceExtractionServer) memberInstance);
    }

    /**
     * Each call asks the provider again and overwrites whatever idExtractor the server already
     * held.
     */
    public void inject(OnDeviceExtractionServer instance) {
        injectIdExtractor(instance, this.idExtractorProvider.get());
    }

    public static void injectIdExtractor(OnDeviceExtractionServer instance, IIdExtractor idExtractor) {
        instance.idExtractor = idExtractor;
    }
}
