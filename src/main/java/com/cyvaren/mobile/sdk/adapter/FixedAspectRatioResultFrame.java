/*
 * Adapts a fixed-aspect-ratio detection result to CaptureFrame. It reports no movement, zoom, turn
 * or orientation guidance. Capture readiness depends only on whether bounds exist, and edge
 * guidance comes from the result.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.mobile.sdk._internal.capture.CaptureFrame;
import com.cyvaren.mobile.sdk._internal.capture.FrameBoundsProvider;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.EdgeGuidance;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.FixedAspectRatioDetectionResult;
import com.cyvaren.mobile.sdk.frame.FrameBounds;

class FixedAspectRatioResultFrame implements CaptureFrame
{
    private final FixedAspectRatioDetectionResult result;
    private final FrameBounds bounds;

    public FixedAspectRatioResultFrame(final FixedAspectRatioDetectionResult result, final FrameBounds bounds)
    {
        this.result = result;
        this.bounds = bounds;
    }


    @Override
    public boolean needsOrientation()
    {
        return false;
    }

    @Override
    public boolean isCaptureReady(boolean orientationNeeded)
    {
        // Ignores orientationNeeded and skips CaptureConditions; bounds alone decide readiness.
        return hasBounds();
    }

    @Override
    public boolean needsMovement()
    {
        return false;
    }

    @Override
    public boolean isZoomingIn()
    {
        return false;
    }

    @Override
    public boolean isZoomingOut()
    {
        return false;
    }

    @Override
    public boolean hasBounds()
    {
        // Null bounds mean the detector found no region, so the frame is not ready.
        return bounds.getBounds() != null;
    }

    @Override
    public boolean needsTurn()
    {
        return false;
    }

    @Override
    public EdgeGuidance getEdgesGuidance()
    {
        // The only guidance this frame passes on; the result is non-null because DetectionFrames
        // builds this frame only from a non-null result.
        return result.getEdgesGuidance();
    }


    @Override
    public FrameBoundsProvider getFrameBounds()
    {
        return bounds;
    }
}
