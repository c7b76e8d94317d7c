package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;
import com.cyvaren.mobile.sdk.id.bindings.ExtraFieldListAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an IdExtractorEngine from createMergeQuickExtractStage, using an IdExtractionFactory
 * and an ExtraFieldListAdapter.
 */
public final class MergeQuickExtractStageProvider implements aff<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final ajn<IdExtractionFactory> idProvider;
    private final ajn<ExtraFieldListAdapter> adapterProvider;

    /**
     * There are no null checks here; the fields are only read inside provide().
     */
    public MergeQuickExtractStageProvider(OnDeviceExtractionModule module, ajn<IdExtractionFactory> idProvider, ajn<ExtraFieldListAdapter> adapterProvider) {
        this.module = module;
        this.idProvider = idProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // On each call the module result goes through auX.aUx with the shared null message. This
        // class holds no cached engine.
        return auX.aUx(module.createMergeQuickExtractStage(this.idProvider.get(), this.adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MergeQuickExtractStageProvider create(OnDeviceExtractionModule module, ajn<IdExtractionFactory> idProvider, ajn<ExtraFieldListAdapter> adapterProvider) {
        return new MergeQuickExtractStageProvider(module, idProvider, adapterProvider);
    }

    public static IdExtractorEngine proxyCreateMergeQuickExtractStage(OnDeviceExtractionModule instance, IdExtractionFactory idfactory, ExtraFieldListAdapter extraFieldListAdapter) {
        return auX.aUx(instance.createMergeQuickExtractStage(idfactory, extraFieldListAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
