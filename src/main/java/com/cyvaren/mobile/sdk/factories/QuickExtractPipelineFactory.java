/*
 * Dagger factory for QuickExtractPipeline that keeps five engine providers. On every get or
 * createPipeline call it builds a new pipeline from one engine per provider. It invokes the
 * constructor directly, so only argument position links each provider to its stage.
 */
package com.cyvaren.mobile.sdk.factories;

import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class QuickExtractPipelineFactory
        implements Factory<QuickExtractPipeline> {

    @Override
    public QuickExtractPipeline get() {
        return createPipeline();
    }

    /**
     * Following the QuickExtractPipeline parameter order, stage1Provider feeds
     * FRONT_QUICK_EXTRACT, stage3Provider feeds FRONT_QUICK_ADJUST_CLASSIFICATION and
     * stage5Provider feeds MERGE_QUICK_EXTRACT.
     */
    private final Provider<IdExtractorEngine> stage1Provider;

    private final Provider<IdExtractorEngine> stage2Provider;

    private final Provider<IdExtractorEngine> stage3Provider;

    private final Provider<IdExtractorEngine> stage4Provider;

    private final Provider<IdExtractorEngine> stage5Provider;

    public QuickExtractPipelineFactory(
            final Provider<IdExtractorEngine> stage1Provider,
            final Provider<IdExtractorEngine> stage2Provider,
            final Provider<IdExtractorEngine> stage3Provider,
            final Provider<IdExtractorEngine> stage4Provider,
            final Provider<IdExtractorEngine> stage5Provider) {
        super();
        this.stage1Provider = stage1Provider;
        this.stage2Provider = stage2Provider;
        this.stage3Provider = stage3Provider;
        this.stage4Provider = stage4Provider;
        this.stage5Provider = stage5Provider;
    }

    /**
     * Providers are resolved on each call in order from one to five; if any of them fails, no
     * pipeline is built.
     */
    public QuickExtractPipeline createPipeline() {
        return new QuickExtractPipeline(
                stage1Provider.get(),
                stage2Provider.get(),
                stage3Provider.get(),
                stage4Provider.get(),
                stage5Provider.get());
    }

    /**
     * Same as the constructor, with no null checks on the providers.
     */
    public static QuickExtractPipelineFactory create(
            final Provider<IdExtractorEngine> stage1Provider,
            final Provider<IdExtractorEngine> stage2Provider,
            final Provider<IdExtractorEngine> stage3Provider,
            final Provider<IdExtractorEngine> stage4Provider,
            final Provider<IdExtractorEngine> stage5Provider) {
        return new QuickExtractPipelineFactory(
                stage1Provider, stage2Provider, stage3Provider, stage4Provider, stage5Provider);
    }
}
