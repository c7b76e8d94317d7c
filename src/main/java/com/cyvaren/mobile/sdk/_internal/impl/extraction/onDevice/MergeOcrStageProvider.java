package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;
import com.cyvaren.mobile.sdk.id.bindings.FrontFieldListAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an IdExtractorEngine from createMergeOcrStage, fed with an IdExtractionFactory and a
 * FrontFieldListAdapter.
 */
public final class MergeOcrStageProvider implements aff<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final ajn<IdExtractionFactory> idProvider;
    private final ajn<FrontFieldListAdapter> adapterProvider;

    public MergeOcrStageProvider(OnDeviceExtractionModule module, ajn<IdExtractionFactory> idProvider, ajn<FrontFieldListAdapter> adapterProvider) {
        this.module = module;
        this.idProvider = idProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // idProvider.get() runs before adapterProvider.get(), and both run on every call because
        // no result is kept.
        return auX.aUx(module.createMergeOcrStage(this.idProvider.get(), this.adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MergeOcrStageProvider create(OnDeviceExtractionModule module, ajn<IdExtractionFactory> idProvider, ajn<FrontFieldListAdapter> adapterProvider) {
        return new MergeOcrStageProvider(module, idProvider, adapterProvider);
    }

    /**
     * This makes the same module call as provide() but takes values that are already resolved.
     * Keep the two paths in step when the module method changes.
     */
    public static IdExtractorEngine proxyCreateMergeOcrStage(OnDeviceExtractionModule instance, IdExtractionFactory idfactory, FrontFieldListAdapter frontFieldListAdapter) {
        return auX.aUx(instance.createMergeOcrStage(idfactory, frontFieldListAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
