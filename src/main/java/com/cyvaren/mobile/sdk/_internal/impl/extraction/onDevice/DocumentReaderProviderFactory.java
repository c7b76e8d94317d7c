/*
 * Builds the IdDocumentReader binding: each get() fetches a FoldersList from the provider, passes
 * it to module.bindFoldersList, and returns the non-null result.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdDocumentReader;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DocumentReaderProviderFactory implements Factory<IdDocumentReader> {
    private final OnDeviceExtractionModule module;
    /**
     * Supplies the FoldersList argument and is asked again on every get() call.
     */
    private final Provider<FoldersList> provider;

    public DocumentReaderProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<FoldersList> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdDocumentReader get() {
        return provideDocumentReader();
    }

    public IdDocumentReader provideDocumentReader() {
        // Preconditions.checkNotNull turns a null from bindFoldersList into a NullPointerException
        // with this message instead of passing null to the injection site.
        return Preconditions.checkNotNull(this.module.bindFoldersList(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static DocumentReaderProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<FoldersList> provider) {
        return new DocumentReaderProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static variant for callers that already hold a FoldersList; it uses the same module method
     * and the same null check.
     */
    public static IdDocumentReader proxyProvideDocumentReader(OnDeviceExtractionModule OnDeviceExtractionModule, FoldersList FoldersList) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindFoldersList(FoldersList), "Cannot return null from a non-@Nullable @Provides method");
    }
}
