package com.cyvaren.mobile.sdk.capture.parameter;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Serializable. Renaming TorchMode constants breaks reading saved instances, because Java
 * serializes enums by name.
 */
public class LookAndFeelParameters implements Serializable {

    //true if a button for choosing a file from the gallery must be visible
    public boolean galleryEnabled;

    //turns on the possibility to take a photo manually
    public boolean forceCaptureEnabled;

    //option controls Exit button visibility
    public boolean exitEnabled;

    //manual capture timer period
    public int manualCaptureTimer;

    //torch mode could be off, on or auto
    public TorchMode torch;

    //controls visibility of the screen where the original image is displayed.
    public boolean reviewCapturedImage;

    //shows or hides the screen where the processed image is displayed.
    public boolean reviewProcessedImage;

    @Inject
    public LookAndFeelParameters() {
        // Callers set the public fields after construction. By default every option is off, the
        // timer is 10 and the torch is AUTO.
        galleryEnabled = false;
        forceCaptureEnabled = false;
        exitEnabled = false;
        manualCaptureTimer = 10;
        torch = TorchMode.AUTO;
        reviewCapturedImage = false;
        reviewProcessedImage = false;
    }

    public enum TorchMode {
        OFF, ON, AUTO
    }
}
