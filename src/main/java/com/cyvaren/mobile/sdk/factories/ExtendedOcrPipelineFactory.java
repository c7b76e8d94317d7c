/*
 * Builds ExtendedOcrPipeline instances for Dagger. The constructor or the static create method
 * stores ten engine providers. Each get or createPipeline call then asks every provider for an
 * engine and passes the ten results, by position, into a new ExtendedOcrPipeline. The factory
 * keeps no pipeline itself, so each call returns a separate pipeline object. Whether the engines
 * inside are shared between pipelines depends on how the providers are bound.
 */
package com.cyvaren.mobile.sdk.factories;

import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtendedOcrPipelineFactory
        implements Factory<ExtendedOcrPipeline> {

    /**
     * Delegates to createPipeline, so Dagger and direct callers share one construction path and
     * get a fresh pipeline on every call.
     */
    @Override
    public ExtendedOcrPipeline get() {
        return createPipeline();
    }

    /**
     * Providers are matched to the pipeline constructor only by position. stage1Provider feeds the
     * first argument and stage10Provider the tenth, with no qualifier check, so reordering fields,
     * parameters or arguments silently swaps stages.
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

    private final Provider<IdExtractorEngine> stage10Provider;

    public ExtendedOcrPipelineFactory(
            final Provider<IdExtractorEngine> stage1Provider,
            final Provider<IdExtractorEngine> stage2Provider,
            final Provider<IdExtractorEngine> stage3Provider,
            final Provider<IdExtractorEngine> stage4Provider,
            final Provider<IdExtractorEngine> stage5Provider,
            final Provider<IdExtractorEngine> stage6Provider,
            final Provider<IdExtractorEngine> stage7Provider,
            final Provider<IdExtractorEngine> stage8Provider,
            final Provider<IdExtractorEngine> stage9Provider,
            final Provider<IdExtractorEngine> stage10Provider) {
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
        this.stage10Provider = stage10Provider;
    }

    /**
     * Java evaluates the arguments left to right, so the providers are queried from stage1 to
     * stage10. If one throws, construction stops before the later providers are asked. Providers
     * are read on each call rather than when the factory is built, so engines are resolved only
     * when a pipeline is requested.
     */
    public ExtendedOcrPipeline createPipeline() {
        return new ExtendedOcrPipeline(
                stage1Provider.get(),
                stage2Provider.get(),
                stage3Provider.get(),
                stage4Provider.get(),
                stage5Provider.get(),
                stage6Provider.get(),
                stage7Provider.get(),
                stage8Provider.get(),
                stage9Provider.get(),
                stage10Provider.get());
    }

    /**
     * Equivalent to calling the constructor. No validation happens here, so a null provider fails
     * only when createPipeline later calls get on it.
     */
    public static ExtendedOcrPipelineFactory create(
            final Provider<IdExtractorEngine> stage1Provider,
            final Provider<IdExtractorEngine> stage2Provider,
            final Provider<IdExtractorEngine> stage3Provider,
            final Provider<IdExtractorEngine> stage4Provider,
            final Provider<IdExtractorEngine> stage5Provider,
            final Provider<IdExtractorEngine> stage6Provider,
            final Provider<IdExtractorEngine> stage7Provider,
            final Provider<IdExtractorEngine> stage8Provider,
            final Provider<IdExtractorEngine> stage9Provider,
            final Provider<IdExtractorEngine> stage10Provider) {
        return new ExtendedOcrPipelineFactory(
                stage1Provider, stage2Provider, stage3Provider, stage4Provider, stage5Provider,
                stage6Provider, stage7Provider, stage8Provider, stage9Provider, stage10Provider);
    }
}
