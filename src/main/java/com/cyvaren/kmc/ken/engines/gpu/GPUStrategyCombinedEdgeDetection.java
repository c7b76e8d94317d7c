/*
 * Runs combined edge detection on raw image bytes. The bytes go through the inherited image holder
 * to a GpuImageRenderer built around CombinedEdgeDetectionCore, and the bounds that renderer
 * reports are returned. The renderer is created on first use, and rotation and scale type stored
 * in the base class are copied onto it at that point.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import javax.inject.Inject;

public class GPUStrategyCombinedEdgeDetection extends GPUStrategyEdgeDetection {

    /**
     * Null until the first handleData call, and null again after destroy.
     */
    private GpuImageRenderer edgeDetectionRenderer = null;

    @Inject
    GPUStrategyCombinedEdgeDetection(IGPUImageHolder context) {
        super(context);
    }

    @Override
    public void setRotation(Rotation rotation) {
        super.setRotation(rotation);
        // With no renderer yet, the stored value is picked up when the renderer is created.
        if (edgeDetectionRenderer != null) {
            edgeDetectionRenderer.setRotation(rotation);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (edgeDetectionRenderer != null) {
            edgeDetectionRenderer.setScaleType(scaleType);
        }
    }

    /**
     * Detect edges in image bytes on the GPU.
     *
     * @param data   raw image bytes
     * @param rawOutputWidth image width
     * @param rawOutputHeight image height
     * @param settings detection settings
     * @return bounds reported by the renderer
     */
    @Override
    public float[] handleData(byte[] data, int rawOutputWidth, int rawOutputHeight, DocumentDetectionSettings settings) {
        if (edgeDetectionRenderer == null) {
            edgeDetectionRenderer = new GpuImageRenderer(new CombinedEdgeDetectionCore());
            edgeDetectionRenderer.setRotation(getRotation());
            edgeDetectionRenderer.setScaleType(getScaleType());
        }

        // Settings are pushed on every call, before the holder runs the renderer, so each frame
        // can use different settings.
        edgeDetectionRenderer.setSettings(settings);

        super.handleData(data, rawOutputWidth, rawOutputHeight, edgeDetectionRenderer);
        return edgeDetectionRenderer.getBounds();
    }

    @Override
    public void destroy() {
        // The renderer is released first; the base class then destroys the holder and drops its
        // reference.
        if (edgeDetectionRenderer != null) {
            edgeDetectionRenderer.destroy();
            edgeDetectionRenderer = null;
        }

        super.destroy();
    }
}
