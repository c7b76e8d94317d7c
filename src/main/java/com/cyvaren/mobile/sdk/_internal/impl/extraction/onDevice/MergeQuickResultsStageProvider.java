package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;
import com.cyvaren.mobile.sdk.id.bindings.IdFieldListAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an IdExtractorEngine from createMergeQuickResultsStage, using an IdExtractionFactory
 * and an IdFieldListAdapter.
 */
public final class MergeQuickResultsStageProvider implements aff<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final ajn<IdExtractionFactory> idProvider;
    private final ajn<IdFieldListAdapter> adapterProvider;

    public MergeQuickResultsStageProvider(OnDeviceExtractionModule module, ajn<IdExtractionFactory> idProvider, ajn<IdFieldListAdapter> adapterProvider) {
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
        // whatever those ajn return at that moment.
        return auX.aUx(module.createMergeQuickResultsStage(this.idProvider.get(), this.adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MergeQuickResultsStageProvider create(OnDeviceExtractionModule module, ajn<IdExtractionFactory> idProvider, ajn<IdFieldListAdapter> adapterProvider) {
        return new MergeQuickResultsStageProvider(module, idProvider, adapterProvider);
    }

    /**
     * Static path for callers that already hold both inputs; no ajn is involved.
     */
    public static IdExtractorEngine proxyCreateMergeQuickResultsStage(OnDeviceExtractionModule instance, IdExtractionFactory idfactory, IdFieldListAdapter idFieldListAdapter) {
        return auX.aUx(instance.createMergeQuickResultsStage(idfactory, idFieldListAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
