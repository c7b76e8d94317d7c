/*
 * Supplies an IdExtractorEngine from the module's createProcessBothImagesStage, given a
 * ProcessBothImagesPipeline. get() forwards to provide(), which reads pipelineProvider on every
 * call, while the static proxy takes the pipeline directly. Either route throws
 * NullPointerException when the module returns null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;
import com.cyvaren.mobile.sdk.factories.ProcessBothImagesPipeline;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProcessBothImagesStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<ProcessBothImagesPipeline> pipelineProvider;

    public ProcessBothImagesStageProvider(OnDeviceExtractionModule module, Provider<ProcessBothImagesPipeline> pipelineProvider) {
        this.module = module;
        this.pipelineProvider = pipelineProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // The pipeline is fetched from its Provider each time and handed to the module. No engine
        // is cached here.
        return Preconditions.checkNotNull(module.createProcessBothImagesStage(this.pipelineProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProcessBothImagesStageProvider create(OnDeviceExtractionModule module, Provider<ProcessBothImagesPipeline> pipelineProvider) {
        return new ProcessBothImagesStageProvider(module, pipelineProvider);
    }

    /**
     * No Provider is read here; the caller's pipeline goes straight to the module.
     */
    public static IdExtractorEngine proxyCreateProcessBothImagesStage(OnDeviceExtractionModule instance, ProcessBothImagesPipeline pipeline) {
        return Preconditions.checkNotNull(instance.createProcessBothImagesStage(pipeline), "Cannot return null from a non-@Nullable @Provides method");
    }
}
