package com.cyvaren.kmc.ken.engines.gpu;

import android.graphics.Rect;

import javax.inject.Inject;

public class GPUStrategyFocusFactorDetection extends GPUStrategy {

    private FocusFactorRenderer focusFactorRenderer = null;

    @Inject
    GPUStrategyFocusFactorDetection(IGPUImageHolder context) {
        super(context);
    }

    @Override
    public void setRotation(Rotation rotation) {
        super.setRotation(rotation);
        if (focusFactorRenderer != null) {
            focusFactorRenderer.setRotation(rotation);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (focusFactorRenderer != null) {
            focusFactorRenderer.setScaleType(scaleType);
        }
    }

    /**
     * Detect focus factor of image bytes on the GPU.
     *
     * @param data   raw image bytes
     * @param rawOutputWidth image width
     * @param rawOutputHeight image height
     * @param quad region passed to the renderer
     * @param useQuadAsZone renderer option
     * @param useEdgeDetection renderer option
     * @return focus values reported by the renderer
     */
    public int[] handleFocus(byte[] data, int rawOutputWidth, int rawOutputHeight, Rect quad, boolean useQuadAsZone, boolean useEdgeDetection) {
        // The renderer is created on the first frame. It copies rotation and scale type because
        // the setters only reach a renderer that already exists.
        if (focusFactorRenderer == null) {
            focusFactorRenderer = new FocusFactorRenderer();
            focusFactorRenderer.setRotation(getRotation());
            focusFactorRenderer.setScaleType(getScaleType());
        }

        // Quad and flags are set again on every frame, so each call uses exactly the values it was
        // given.
        focusFactorRenderer.setFocusParameters(quad, useQuadAsZone, useEdgeDetection);

        super.handleData(data, rawOutputWidth, rawOutputHeight, focusFactorRenderer);
        // Focus values are read after the holder has run the renderer on this frame.
        return focusFactorRenderer.getFocusValues();
    }

    @Override
    public void destroy() {
        // The renderer is released before the holder. Nulling both makes repeated calls harmless.
        if (focusFactorRenderer != null) {
            focusFactorRenderer.destroy();
            focusFactorRenderer = null;
        }
        super.destroy();
    }
}
