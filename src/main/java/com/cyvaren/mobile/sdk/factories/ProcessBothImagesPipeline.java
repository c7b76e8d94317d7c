/*
 * A dispatcher with two stages, front image then back, taken from the bindings named by the two
 * constants below and registered in a single addStages call. Unlike the OCR pipelines, it is not
 * final, does not override addStages and does not lock execute. More stages can therefore be added
 * after construction, and concurrent runs are not serialized here.
 */
package com.cyvaren.mobile.sdk.factories;

import com.cyvaren.mobile.sdk.idprocessing.ImageStage;
import com.cyvaren.mobile.sdk.processing.CompositeDispatcher;

import javax.inject.Named;
import javax.inject.Inject;

public class ProcessBothImagesPipeline extends CompositeDispatcher {

    public static final String PROCESS_FRONT_IMAGE_STAGE = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.ProcessBothImagesPipeline."
            + "PROCESS_FRONT_IMAGE_STAGE";

    public static final String PROCESS_BACK_IMAGE_STAGE = "com.cyvaren.mobile.sdk._internal.impl.extraction."
            + "onDevice.pipeline.pipelines.ProcessBothImagesPipeline."
            + "PROCESS_BACK_IMAGE_STAGE";

    @Inject
    public ProcessBothImagesPipeline(
            @Named(PROCESS_FRONT_IMAGE_STAGE) final ImageStage frontImageStage,
            @Named(PROCESS_BACK_IMAGE_STAGE) final ImageStage backImageStage) {

        super.addStages(frontImageStage, backImageStage);
    }
}
