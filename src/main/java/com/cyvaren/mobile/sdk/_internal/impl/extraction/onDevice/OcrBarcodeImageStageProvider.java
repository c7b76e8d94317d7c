/*
 * Supplies an IdExtractorEngine from the module's createOcrBarcodeImageStage, using an OcrPipeline
 * and a ComponentSet. get() forwards to provide(), which reads both Providers on each call. The
 * static proxy takes the two inputs straight from its caller. A null engine from the module
 * becomes NullPointerException on either route.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;
import com.cyvaren.mobile.sdk.factories.ComponentSet;
import com.cyvaren.mobile.sdk.factories.OcrPipeline;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class OcrBarcodeImageStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<OcrPipeline> pipelineProvider;
    private final Provider<ComponentSet> componentSetProvider;

    public OcrBarcodeImageStageProvider(OnDeviceExtractionModule module, Provider<OcrPipeline> pipelineProvider, Provider<ComponentSet> componentSetProvider) {
        this.module = module;
        this.pipelineProvider = pipelineProvider;
        this.componentSetProvider = componentSetProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // pipelineProvider is asked before componentSetProvider because arguments evaluate left to
        // right. If the first throws, the second is never read and the module is not called.
        return Preconditions.checkNotNull(module.createOcrBarcodeImageStage(this.pipelineProvider.get(), this.componentSetProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static OcrBarcodeImageStageProvider create(OnDeviceExtractionModule module, Provider<OcrPipeline> pipelineProvider, Provider<ComponentSet> componentSetProvider) {
        return new OcrBarcodeImageStageProvider(module, pipelineProvider, componentSetProvider);
    }

    /**
     * Bypasses both Provider fields, so the caller's pipeline and component set reach the module
     * unchanged.
     */
    public static IdExtractorEngine proxyCreateOcrBarcodeImageStage(OnDeviceExtractionModule instance, OcrPipeline pipeline, ComponentSet componentSet) {
        return Preconditions.checkNotNull(instance.createOcrBarcodeImageStage(pipeline, componentSet), "Cannot return null from a non-@Nullable @Provides method");
    }
}
