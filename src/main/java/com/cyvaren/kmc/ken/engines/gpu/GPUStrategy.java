package com.cyvaren.kmc.ken.engines.gpu;

import android.graphics.Bitmap;

/**
 * A GPUStrategy provides fundamental functionality required for GPU-accelerated image processing.
 * 
 * It communicates image data to a {@link IGPUImageHolder}, which is responsible for actually
 * processing this data with a supplied {@link IGPUImageRenderer}. Rotation and scale type are
 * kept here so that subclasses can pass them on to their renderers.
 */

public abstract class GPUStrategy {
    private IGPUImageHolder imageHolder = null;

    private Rotation rotation = Rotation.NORMAL;
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    /**
     * The holder is initialised here, so it is ready before any frame reaches handleData.
     */
    GPUStrategy(IGPUImageHolder context) {
        this.imageHolder = context;
        this.imageHolder.init();
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void handleData(byte[] data, int rawOutputWidth, int rawOutputHeight, IGPUImageRenderer renderer) {
        imageHolder.handleData(data, rawOutputWidth, rawOutputHeight, renderer);
    }

    public Bitmap getBitmap(int frameNumber) {
        // Returns null once destroy has run.
        return imageHolder == null ? null : imageHolder.getBitmap(frameNumber);
    }

    /**
     * Safe to call more than once: the holder is nulled after the first release, so later calls do
     * nothing.
     */
    public void destroy() {
        if (imageHolder != null) {
            this.imageHolder.destroy();
            this.imageHolder = null;
        }
    }
}
