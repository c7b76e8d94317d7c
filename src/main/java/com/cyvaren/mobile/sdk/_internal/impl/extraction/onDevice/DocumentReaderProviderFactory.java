package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdDocumentReader;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Produces an IdDocumentReader by passing a FoldersList to module.bindFoldersList.
 */
public final class DocumentReaderProviderFactory implements aff<IdDocumentReader> {
    private final OnDeviceExtractionModule module;
    private final ajn<FoldersList> provider;

    public DocumentReaderProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<FoldersList> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdDocumentReader get() {
        return provideDocumentReader();
    }

    /**
     * The FoldersList is requested from the provider again on every call. The binding is not
     * cached.
     */
    public IdDocumentReader provideDocumentReader() {
        return auX.aUx(this.module.bindFoldersList(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static DocumentReaderProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<FoldersList> provider) {
        return new DocumentReaderProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Binds an explicit FoldersList directly and skips the provider.
     */
    public static IdDocumentReader proxyProvideDocumentReader(OnDeviceExtractionModule OnDeviceExtractionModule, FoldersList FoldersList) {
        return auX.aUx(OnDeviceExtractionModule.bindFoldersList(FoldersList), "Cannot return null from a non-@Nullable @Provides method");
    }
}
