/*
 * Dagger factory that stores the front and back ImageStage providers. On each get or
 * createPipeline call it resolves one stage from each provider and builds a new
 * ProcessBothImagesPipeline with them.
 */
package com.cyvaren.mobile.sdk.factories;

import com.cyvaren.mobile.sdk.idprocessing.ImageStage;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProcessBothImagesPipelineFactory
        implements Factory<ProcessBothImagesPipeline> {

    @Override
    public ProcessBothImagesPipeline get() {
        return createPipeline();
    }

    private final Provider<ImageStage> frontImageStageProvider;

    private final Provider<ImageStage> backImageStageProvider;

    public ProcessBothImagesPipelineFactory(
            final Provider<ImageStage> frontImageStageProvider,
            final Provider<ImageStage> backImageStageProvider) {
        super();
        this.frontImageStageProvider = frontImageStageProvider;
        this.backImageStageProvider = backImageStageProvider;
    }

    /**
     * The front provider is asked first, and its stage goes into the first constructor parameter.
     * Swapping the two arguments would register the back stage ahead of the front one.
     */
    public ProcessBothImagesPipeline createPipeline() {
        return new ProcessBothImagesPipeline(frontImageStageProvider.get(),
                backImageStageProvider.get());
    }

    /**
     * Equivalent to the constructor. Nulls are not rejected here and only fail when createPipeline
     * calls get.
     */
    public static ProcessBothImagesPipelineFactory create(
            final Provider<ImageStage> frontImageStageProvider,
            final Provider<ImageStage> backImageStageProvider) {
        return new ProcessBothImagesPipelineFactory(frontImageStageProvider,
                backImageStageProvider);
    }
}
