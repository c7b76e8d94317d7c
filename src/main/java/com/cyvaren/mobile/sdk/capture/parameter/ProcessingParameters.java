package com.cyvaren.mobile.sdk.capture.parameter;

import com.cyvaren.mobile.sdk.capture.model.CaptureData;

import java.io.Serializable;

import javax.inject.Inject;

public class ProcessingParameters implements Serializable {

    //defines image processing strategy
    public ProcessingType processingType;

    // Capture data for the processed image.
    public CaptureData captureData;

    //contains processing operations
    public String operations;

    // Indicates if image should be cropped to target frame.
    public boolean useTargetFrameCrop;

    // Indicates if MRZ page detection should be used
    public boolean useMrzPageDetection;

    /**
     * default constructor
     */
    @Inject
    public ProcessingParameters() {
        // operations stays null and both crop flags stay false unless a caller sets them.
        processingType = ProcessingType.ON_DEVICE;
        captureData = new CaptureData();
    }

    /**
     * Serialized by name, so renaming a constant breaks reading stored parameters.
     */
    public enum ProcessingType {OFF, ON_DEVICE}

}
