/*
 * Builds an ExtractionStages object from fifteen IdExtractorEngine providers and one
 * ExtractionResults provider by calling its constructor directly, with no module method in
 * between. create() and the constructor only store the providers, and nothing is resolved until
 * get(), which delegates to provide(). Each provide() call fetches all sixteen dependencies again,
 * so the providers decide whether the returned objects are shared.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;
import com.cyvaren.mobile.sdk.results.ExtractionResults;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtractionStagesFactory implements Factory<ExtractionStages> {
    /**
     * Stages 10 to 15 are declared first, but declaration order has no effect here. Only the stage
     * number in each name ties a field to its constructor argument.
     */
    private final Provider<IdExtractorEngine> stage10Provider;
    private final Provider<IdExtractorEngine> stage11Provider;
    private final Provider<IdExtractorEngine> stage12Provider;
    private final Provider<IdExtractorEngine> stage13Provider;
    private final Provider<IdExtractorEngine> stage14Provider;
    private final Provider<IdExtractorEngine> stage15Provider;
    private final Provider<IdExtractorEngine> stage1Provider;
    private final Provider<IdExtractorEngine> stage2Provider;
    private final Provider<IdExtractorEngine> stage3Provider;
    private final Provider<IdExtractorEngine> stage4Provider;
    private final Provider<IdExtractorEngine> stage5Provider;
    private final Provider<IdExtractorEngine> stage6Provider;
    private final Provider<IdExtractorEngine> stage7Provider;
    private final Provider<IdExtractorEngine> stage8Provider;
    private final Provider<IdExtractorEngine> stage9Provider;
    /**
     * Passed last to ExtractionStages, after all fifteen engines.
     */
    private final Provider<ExtractionResults> resultsProvider;

    /**
     * All fifteen stage parameters share the type Provider<IdExtractorEngine>. Swapping two arguments
     * therefore still compiles and silently hands an engine to the wrong stage position. Keep this
     * order, create()'s order and provide()'s order identical.
     */
    public ExtractionStagesFactory(Provider<IdExtractorEngine> stage1Provider, Provider<IdExtractorEngine> stage2Provider, Provider<IdExtractorEngine> stage3Provider, Provider<IdExtractorEngine> stage4Provider, Provider<IdExtractorEngine> stage5Provider, Provider<IdExtractorEngine> stage6Provider, Provider<IdExtractorEngine> stage7Provider, Provider<IdExtractorEngine> stage8Provider, Provider<IdExtractorEngine> stage9Provider, Provider<IdExtractorEngine> stage10Provider, Provider<IdExtractorEngine> stage11Provider, Provider<IdExtractorEngine> stage12Provider, Provider<IdExtractorEngine> stage13Provider, Provider<IdExtractorEngine> stage14Provider, Provider<IdExtractorEngine> stage15Provider, Provider<ExtractionResults> resultsProvider) {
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
        this.stage11Provider = stage11Provider;
        this.stage12Provider = stage12Provider;
        this.stage13Provider = stage13Provider;
        this.stage14Provider = stage14Provider;
        this.stage15Provider = stage15Provider;
        // The results provider has its own type, so the compiler rejects any mix-up between it and
        // a stage provider.
        this.resultsProvider = resultsProvider;
    }

    /**
     * get() does no caching, so every injection of ExtractionStages builds a new object.
     */
    @Override
    public ExtractionStages get() {
        return provide();
    }

    /**
     * Java evaluates arguments left to right, so the providers are called from stage1 through
     * stage15 and then resultsProvider, and a provider with side effects sees that order. The
     * result is not null-checked, because a constructor call cannot yield null, unlike the
     * module-backed factories in this package.
     */
    public ExtractionStages provide() {
        return new ExtractionStages(this.stage1Provider.get(), this.stage2Provider.get(), this.stage3Provider.get(), this.stage4Provider.get(), this.stage5Provider.get(), this.stage6Provider.get(), this.stage7Provider.get(), this.stage8Provider.get(), this.stage9Provider.get(), this.stage10Provider.get(), this.stage11Provider.get(), this.stage12Provider.get(), this.stage13Provider.get(), this.stage14Provider.get(), this.stage15Provider.get(), this.resultsProvider.get());
    }

    /**
     * Static entry point that only forwards its sixteen providers to the constructor in the same
     * positions and resolves nothing.
     */
    public static ExtractionStagesFactory create(Provider<IdExtractorEngine> stage1Provider, Provider<IdExtractorEngine> stage2Provider, Provider<IdExtractorEngine> stage3Provider, Provider<IdExtractorEngine> stage4Provider, Provider<IdExtractorEngine> stage5Provider, Provider<IdExtractorEngine> stage6Provider, Provider<IdExtractorEngine> stage7Provider, Provider<IdExtractorEngine> stage8Provider, Provider<IdExtractorEngine> stage9Provider, Provider<IdExtractorEngine> stage10Provider, Provider<IdExtractorEngine> stage11Provider, Provider<IdExtractorEngine> stage12Provider, Provider<IdExtractorEngine> stage13Provider, Provider<IdExtractorEngine> stage14Provider, Provider<IdExtractorEngine> stage15Provider, Provider<ExtractionResults> resultsProvider) {
        return new ExtractionStagesFactory(stage1Provider, stage2Provider, stage3Provider, stage4Provider, stage5Provider, stage6Provider, stage7Provider, stage8Provider, stage9Provider, stage10Provider, stage11Provider, stage12Provider, stage13Provider, stage14Provider, stage15Provider, resultsProvider);
    }
}
