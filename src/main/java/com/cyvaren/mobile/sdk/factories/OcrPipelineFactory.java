/*
 * Dagger factory for OcrPipeline that holds nine engine providers. On each get or createPipeline
 * call it resolves one engine from each provider and calls the OcrPipeline constructor directly.
 * Because the constructor is called by hand, the @Named qualifiers on its parameters play no part
 * here. Whoever builds this factory must therefore supply the providers in the constructor's
 * parameter order.
 */
package com.cyvaren.mobile.sdk.factories;

import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OcrPipelineFactory
        implements Factory<OcrPipeline> {

    /**
     * Every call builds a new OcrPipeline with its own instance lock. Serialized execution
     * therefore applies per pipeline object, not across all pipelines made by this factory.
     */
    @Override
    public OcrPipeline get() {
        return createPipeline();
    }

    /**
     * Position decides the stage, following the OcrPipeline parameter list: stage1Provider feeds
     * FRONT_OCR, stage5Provider feeds SET_BACK_IMAGE_FIELDS_STAGE, and stage9Provider feeds
     * POST_OCR.
     */
    private final Provider<IdExtractorEngine> stage1Provider;

    private final Provider<IdExtractorEngine> stage2Provider;

    private final Provider<IdExtractorEngine> stage3Provider;

    private final Provider<IdExtractorEngine> stage4Provider;

    private final Provider<IdExtractorEngine> stage5Provider;

    private final Provider<IdExtractorEngine> stage6Provider;

    private final Provider<IdExtractorEngine> stage7Provider;

    private final Provider<IdExtractorEngine> stage8Provider;

    private final Provider<IdExtractorEngine> stage9Provider;

    public OcrPipelineFactory(
            final Provider<IdExtractorEngine> stage1Provider,
            final Provider<IdExtractorEngine> stage2Provider,
            final Provider<IdExtractorEngine> stage3Provider,
            final Provider<IdExtractorEngine> stage4Provider,
            final Provider<IdExtractorEngine> stage5Provider,
            final Provider<IdExtractorEngine> stage6Provider,
            final Provider<IdExtractorEngine> stage7Provider,
            final Provider<IdExtractorEngine> stage8Provider,
            final Provider<IdExtractorEngine> stage9Provider) {
        super();
        this.stage1Provider = stage1Provider;
        this.stage2Provider = stage2Provider;
        this.stage3Provider = stage3Provider;
        this.stage4Provider = stage4Provider;
        this.stage5Provider = stage5Provider;
        this.stage6Provider = stage6Provider;
        this.stage7Provider = stage7Provider;
        this.stage8Provider = stage8Provider;
        this.stage9Provider = stage9Provider;
    }

    /**
     * Providers are queried left to right on each call. If one throws, no pipeline is created and
     * the later providers are not asked.
     */
    public OcrPipeline createPipeline() {
        return new OcrPipeline(
                stage1Provider.get(),
                stage2Provider.get(),
                stage3Provider.get(),
                stage4Provider.get(),
                stage5Provider.get(),
                stage6Provider.get(),
                stage7Provider.get(),
                stage8Provider.get(),
                stage9Provider.get());
    }

    /**
     * Same as calling the constructor; no provider is checked for null until createPipeline
     * invokes it.
     */
    public static OcrPipelineFactory create(
            final Provider<IdExtractorEngine> stage1Provider,
            final Provider<IdExtractorEngine> stage2Provider,
            final Provider<IdExtractorEngine> stage3Provider,
            final Provider<IdExtractorEngine> stage4Provider,
            final Provider<IdExtractorEngine> stage5Provider,
            final Provider<IdExtractorEngine> stage6Provider,
            final Provider<IdExtractorEngine> stage7Provider,
            final Provider<IdExtractorEngine> stage8Provider,
            final Provider<IdExtractorEngine> stage9Provider) {
        return new OcrPipelineFactory(
                stage1Provider, stage2Provider, stage3Provider, stage4Provider, stage5Provider,
                stage6Provider, stage7Provider, stage8Provider, stage9Provider);
    }
}
