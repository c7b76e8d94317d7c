/*
 * A five-stage quick extraction dispatcher built the same way as OcrPipeline. Dagger injects an
 * IdExtractorEngine for each named key, and the constructor registers them in a fixed order.
 * Afterwards the public addStages refuses further stages, and execute runs under the instance
 * lock.
 */
package com.cyvaren.mobile.sdk.factories;

import bolts.CancellationToken;

import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.processing.CompositeDispatcher;

import javax.inject.Named;
import javax.inject.Inject;

public final class QuickExtractPipeline extends CompositeDispatcher {

    public final static String FRONT_QUICK_EXTRACT = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.QuickExtractPipeline.FRONT_QUICK_EXTRACT";

    public final static String BACK_QUICK_EXTRACT = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.QuickExtractPipeline.BACK_QUICK_EXTRACT";

    public final static String FRONT_QUICK_ADJUST_CLASSIFICATION = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.QuickExtractPipeline.FRONT_QUICK_ADJUST_CLASSIFICATION";

    public final static String BACK_QUICK_ADJUST_CLASSIFICATION = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.QuickExtractPipeline.BACK_QUICK_ADJUST_CLASSIFICATION";

    public final static String MERGE_QUICK_EXTRACT = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.QuickExtractPipeline.MERGE_QUICK_EXTRACT";

    @Inject
    public QuickExtractPipeline(
            @Named(FRONT_QUICK_EXTRACT)IdExtractorEngine frontQuickExtractStage,
            @Named(BACK_QUICK_EXTRACT)IdExtractorEngine backQuickExtractStage,
            @Named(FRONT_QUICK_ADJUST_CLASSIFICATION)IdExtractorEngine frontQuickAdjustStage,
            @Named(BACK_QUICK_ADJUST_CLASSIFICATION)IdExtractorEngine backQuickAdjustStage,
            @Named(MERGE_QUICK_EXTRACT)IdExtractorEngine mergeQuickExtract) {

        // super is required because this class's addStages throws. Stages are registered as front
        // extract, back extract, front adjust, back adjust, then merge, so merge comes after all
        // four per-side stages in the list.
        super.addStages(frontQuickExtractStage);
        super.addStages(backQuickExtractStage);
        super.addStages(frontQuickAdjustStage);
        super.addStages(backQuickAdjustStage);

        super.addStages(mergeQuickExtract);
    }

    // The stage list is fixed by the constructor.
    @Override
    public void addStages(final IdExtractorEngine... stage) {

        // Thrown as a RuntimeException wrapping UnsupportedOperationException, so catching
        // UnsupportedOperationException alone misses it.
        throw new RuntimeException(new UnsupportedOperationException());
    }

    @Override
    public void execute(final Object payload, final CancellationToken cancellationToken) {

        // Concurrent execute calls on one instance run one after another and never interleave.
        synchronized(this) {

            super.execute(payload, cancellationToken);
        }
    }
}
