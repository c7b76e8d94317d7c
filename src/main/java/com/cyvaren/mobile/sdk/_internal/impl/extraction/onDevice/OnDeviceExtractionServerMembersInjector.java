/*
 * Fills the idExtractor field of an already constructed OnDeviceExtractionServer. The value comes
 * either from a stored provider, through injectMembers or inject, or from a value the caller
 * passes to the static injectIdExtractor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OnDeviceExtractionServerMembersInjector implements MembersInjector<OnDeviceExtractionServer> {
    private final Provider<IIdExtractor> idExtractorProvider;

    public OnDeviceExtractionServerMembersInjector(Provider<IIdExtractor> idExtractorProvider) {
        this.idExtractorProvider = idExtractorProvider;
    }

    public static MembersInjector<OnDeviceExtractionServer> create(Provider<IIdExtractor> idExtractorProvider) {
        return new OnDeviceExtractionServerMembersInjector(idExtractorProvider);
    }

    /**
     * Only an OnDeviceExtractionServer is accepted here.
     */
    public void injectMembers(OnDeviceExtractionServer memberInstance) {
        inject(memberInstance);
    }

    public void inject(OnDeviceExtractionServer instance) {
        // The provider is queried again on every inject call.
        injectIdExtractor(instance, this.idExtractorProvider.get());
    }

    public static void injectIdExtractor(OnDeviceExtractionServer instance, IIdExtractor idExtractor) {
        // A direct field write, which compiles only because idExtractor is not private and this
        // class is in the server's package.
        instance.idExtractor = idExtractor;
    }
}
