/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls, written from the callers.
 */
package com.cyvaren.kmc.ken.engines.processing;

/** Processing settings: the SDK's settings string (e.g. "_DeviceType_2__DoScaleImageToDPI_300") and the crop. */
public class ImageProcessorConfiguration {
    private final String settings;
    private TargetFrameCropType targetFrameCropType = TargetFrameCropType.TARGET_FRAME_CROP_OFF;

    public ImageProcessorConfiguration(String settings) {
        this.settings = settings;
    }

    public String getSettings() {
        return settings;
    }

    public TargetFrameCropType getTargetFrameCropType() {
        return targetFrameCropType;
    }

    public void setTargetFrameCropType(TargetFrameCropType targetFrameCropType) {
        this.targetFrameCropType = targetFrameCropType;
    }
}
