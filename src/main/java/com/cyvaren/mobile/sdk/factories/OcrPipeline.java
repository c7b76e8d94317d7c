/*
 * A fixed nine-stage dispatcher. Dagger fills each constructor parameter with the
 * IdExtractorEngine bound under the matching named key, and the constructor registers the engines
 * with CompositeDispatcher in one set order. After construction the stage list cannot grow,
 * because the public addStages override throws. execute holds the instance lock, so two runs on
 * the same pipeline never overlap.
 */
package com.cyvaren.mobile.sdk.factories;

import bolts.CancellationToken;

import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.processing.CompositeDispatcher;

import javax.inject.Named;
import javax.inject.Inject;

public final class OcrPipeline extends CompositeDispatcher {

    public final static String FRONT_OCR = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.FRONT_OCR";

    public final static String BACK_OCR = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.BACK_OCR";

    public final static String VERTICAL_OCR = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.VERTICAL_OCR";

    public final static String INE_NAME_SWAP = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.INE_NAME_SWAP";

    public final static String SET_BACK_IMAGE_FIELDS_STAGE = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.SET_BACK_IMAGE_FIELDS_STAGE";

    public final static String SET_FRONT_IMAGE_FIELDS_STAGE = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.SET_FRONT_IMAGE_FIELDS_STAGE";

    public final static String MERGE_OCR = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.MERGE_OCR";

    public final static String CONVERT_US_HEIGHT_FIELD_STAGE = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.CONVERT_US_HEIGHT_FIELD_STAGE";

    public final static String POST_OCR = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.OcrPipeline.POST_OCR";

    @Inject
    public OcrPipeline(
            @Named(FRONT_OCR)IdExtractorEngine frontStage,
            @Named(BACK_OCR)IdExtractorEngine backStage,
            @Named(VERTICAL_OCR)IdExtractorEngine verticalStage,
            @Named(INE_NAME_SWAP)IdExtractorEngine ineNameSwapStage,
            @Named(SET_BACK_IMAGE_FIELDS_STAGE)IdExtractorEngine setBackImageFieldsStage,
            @Named(SET_FRONT_IMAGE_FIELDS_STAGE)IdExtractorEngine setFrontImageFieldsStage,
            @Named(MERGE_OCR)IdExtractorEngine mergeOcrStage,
            @Named(CONVERT_US_HEIGHT_FIELD_STAGE)IdExtractorEngine convertUSheightFieldStage,
            @Named(POST_OCR)IdExtractorEngine postocrStage) {

        // These calls go through super so that the throwing override is bypassed; a plain
        // addStages call here would throw during construction. Registration order, one stage per
        // call, is front, back, vertical, name swap, back image fields, front image fields, merge,
        // height conversion, post OCR.
        super.addStages(frontStage);
        super.addStages(backStage);
        super.addStages(verticalStage);
        super.addStages(ineNameSwapStage);
        super.addStages(setBackImageFieldsStage);
        super.addStages(setFrontImageFieldsStage);
        super.addStages(mergeOcrStage);
        super.addStages(convertUSheightFieldStage);
        super.addStages(postocrStage);
    }

    // The stage list is fixed by the constructor.
    @Override
    public void addStages(final IdExtractorEngine... stage) {

        // The failure surfaces as a RuntimeException whose cause is the
        // UnsupportedOperationException. A handler that catches only UnsupportedOperationException
        // will therefore not catch it.
        throw new RuntimeException(new UnsupportedOperationException());
    }

    @Override
    public void execute(final Object payload, final CancellationToken cancellationToken) {

        // Locking on the instance lets only one thread run this pipeline at a time. A second
        // caller blocks until the first run returns, and any other code synchronizing on the same
        // object also waits.
        synchronized(this) {

            super.execute(payload, cancellationToken);
        }
    }
}
