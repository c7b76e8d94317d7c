/*
 * Supplies an IdExtractionFactory by giving a DocumentFieldMerger to the module's
 * bindOcrIdentifierQualified method and turning a null result into NullPointerException. The
 * instance route fetches the merger from its Provider on every get(). The static proxy route takes
 * the merger directly.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExtractionIdProvider implements Factory<IdExtractionFactory> {
    private final OnDeviceExtractionModule module;
    private final Provider<DocumentFieldMerger> documentFieldMergerProvider;

    public ExtractionIdProvider(OnDeviceExtractionModule module, Provider<DocumentFieldMerger> documentFieldMergerProvider) {
        this.module = module;
        this.documentFieldMergerProvider = documentFieldMergerProvider;
    }

    @Override
    public IdExtractionFactory get() {
        return provide();
    }

    public IdExtractionFactory provide() {
        return Preconditions.checkNotNull(module.bindOcrIdentifierQualified(this.documentFieldMergerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ExtractionIdProvider create(OnDeviceExtractionModule module, Provider<DocumentFieldMerger> documentFieldMergerProvider) {
        return new ExtractionIdProvider(module, documentFieldMergerProvider);
    }

    /**
     * The merger arrives typed as Object and is cast before the module call. An argument of
     * another type fails with ClassCastException and the module never runs, while null passes the
     * cast unchanged.
     */
    public static IdExtractionFactory proxyBindOcrIdentifierQualified(OnDeviceExtractionModule instance, Object documentFieldMerger) {
        return Preconditions.checkNotNull(instance.bindOcrIdentifierQualified((DocumentFieldMerger) documentFieldMerger), "Cannot return null from a non-@Nullable @Provides method");
    }
}
