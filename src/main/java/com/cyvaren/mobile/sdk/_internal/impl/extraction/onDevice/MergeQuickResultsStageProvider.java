/*
 * Supplies an IdExtractorEngine by passing an IdExtractionFactory and an IdFieldListAdapter to the
 * module's createMergeQuickResultsStage. The instance keeps the module and two Providers, and
 * get() forwards to provide(), which reads those Providers and calls the module. On either path, a
 * null engine from the module becomes NullPointerException with the shared message.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;
import com.cyvaren.mobile.sdk.id.bindings.IdFieldListAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MergeQuickResultsStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<IdExtractionFactory> idProvider;
    private final Provider<IdFieldListAdapter> adapterProvider;

    /**
     * References are kept as given. A null Provider or module is not caught here and only fails
     * with NullPointerException when provide() dereferences it.
     */
    public MergeQuickResultsStageProvider(OnDeviceExtractionModule module, Provider<IdExtractionFactory> idProvider, Provider<IdFieldListAdapter> adapterProvider) {
        this.module = module;
        this.idProvider = idProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // Each call resolves idProvider and then adapterProvider again, so the engine gets
        // whatever those Provider return at that moment.
        return Preconditions.checkNotNull(module.createMergeQuickResultsStage(this.idProvider.get(), this.adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MergeQuickResultsStageProvider create(OnDeviceExtractionModule module, Provider<IdExtractionFactory> idProvider, Provider<IdFieldListAdapter> adapterProvider) {
        return new MergeQuickResultsStageProvider(module, idProvider, adapterProvider);
    }

    /**
     * Static path for callers that already hold both inputs; no Provider is involved.
     */
    public static IdExtractorEngine proxyCreateMergeQuickResultsStage(OnDeviceExtractionModule instance, IdExtractionFactory idfactory, IdFieldListAdapter idFieldListAdapter) {
        // The module instance comes from the caller rather than from the field, and checkNotNull
        // applies the same rule as provide().
        return Preconditions.checkNotNull(instance.createMergeQuickResultsStage(idfactory, idFieldListAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
