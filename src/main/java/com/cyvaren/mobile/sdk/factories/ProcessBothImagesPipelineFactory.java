package com.cyvaren.mobile.sdk.factories;

import com.cyvaren.mobile.sdk.idprocessing.ImageStage;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds a new ProcessBothImagesPipeline on every get() or createPipeline() call.
 */
public final class ProcessBothImagesPipelineFactory
        implements aff<ProcessBothImagesPipeline> {

    @Override
    public Object get() {
        return createPipeline();
    }

    private final ajn<ImageStage> frontImageStageProvider;

    private final ajn<ImageStage> backImageStageProvider;

    public ProcessBothImagesPipelineFactory(
            final ajn<ImageStage> frontImageStageProvider,
            final ajn<ImageStage> backImageStageProvider) {
        super();
        this.frontImageStageProvider = frontImageStageProvider;
        this.backImageStageProvider = backImageStageProvider;
    }

    public ProcessBothImagesPipeline createPipeline() {
        // The front provider is queried before the back one. If it throws, the back provider is
        // never asked.
        return new ProcessBothImagesPipeline(frontImageStageProvider.get(),
                backImageStageProvider.get());
    }

    /**
     * Static equivalent of the constructor, with the same argument order.
     */
    public static ProcessBothImagesPipelineFactory create(
            final ajn<ImageStage> frontImageStageProvider,
            final ajn<ImageStage> backImageStageProvider) {
        return new ProcessBothImagesPipelineFactory(frontImageStageProvider,
                backImageStageProvider);
    }
}
