package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;
import com.cyvaren.mobile.sdk.factories.ProcessBothImagesPipeline;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an IdExtractorEngine from createProcessBothImagesStage, given a
 * ProcessBothImagesPipeline.
 */
public final class ProcessBothImagesStageProvider implements aff<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final ajn<ProcessBothImagesPipeline> pipelineProvider;

    public ProcessBothImagesStageProvider(OnDeviceExtractionModule module, ajn<ProcessBothImagesPipeline> pipelineProvider) {
        this.module = module;
        this.pipelineProvider = pipelineProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // The pipeline is fetched from pipelineProvider on every call, and this class keeps no
        // engine.
        return auX.aUx(module.createProcessBothImagesStage(this.pipelineProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProcessBothImagesStageProvider create(OnDeviceExtractionModule module, ajn<ProcessBothImagesPipeline> pipelineProvider) {
        return new ProcessBothImagesStageProvider(module, pipelineProvider);
    }

    public static IdExtractorEngine proxyCreateProcessBothImagesStage(OnDeviceExtractionModule instance, ProcessBothImagesPipeline pipeline) {
        return auX.aUx(instance.createProcessBothImagesStage(pipeline), "Cannot return null from a non-@Nullable @Provides method");
    }
}
