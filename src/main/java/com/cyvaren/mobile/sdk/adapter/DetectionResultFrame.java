/*
 * Adapts a DetectionResult to CaptureFrame by mapping each guidance enum to a yes-or-no flag.
 * CaptureConditions combines these flags to decide capture readiness. Bounds come from the
 * FrameBounds built by DetectionFrames.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.ken.engines.data.HorizontalGuidance;
import com.cyvaren.kmc.ken.engines.data.OrientationGuidance;
import com.cyvaren.kmc.ken.engines.data.TurnGuidance;
import com.cyvaren.kmc.ken.engines.data.VerticalGuidance;
import com.cyvaren.kmc.ken.engines.data.ZoomGuidance;
import com.cyvaren.mobile.sdk._internal.capture.CaptureFrame;
import com.cyvaren.mobile.sdk._internal.capture.FrameBoundsProvider;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.EdgeGuidance;
import com.cyvaren.mobile.sdk.frame.FrameBounds;

class DetectionResultFrame implements CaptureFrame
{
    private final DetectionResult result;
    private final FrameBounds bounds;

    DetectionResultFrame(final DetectionResult result, final FrameBounds bounds)
    {
        this.result = result;
        this.bounds = bounds;
    }

    @Override
    public boolean needsMovement()
    {
        // Movement is needed unless both horizontal and vertical guidance report OK; either axis
        // alone is enough to block capture.
        return !isMovementOk();
    }

    @Override
    public boolean isZoomingOut()
    {
        // Zoom out and zoom in are checked separately, so any other zoom value blocks neither.
        return result.getZoomGuidance() == ZoomGuidance.ZOOM_OUT;
    }

    @Override
    public boolean isZoomingIn()
    {
        return result.getZoomGuidance() == ZoomGuidance.ZOOM_IN;
    }

    @Override
    public boolean needsTurn()
    {
        // Any turn value other than TURN_OK counts as needing a turn.
        return result.getTurnGuidance() != TurnGuidance.TURN_OK;
    }

    @Override
    public boolean needsOrientation()
    {
        return result.getOrientationGuidance() != OrientationGuidance.ORIENTATION_OK;
    }

    @Override
    public boolean isCaptureReady(boolean orientationNeeded)
    {
        // isCaptureReady and the guidance methods above must stay consistent, because
        // CaptureConditions reads readiness from those same methods.
        return CaptureConditions.shouldCapture(this, orientationNeeded);
    }

    @Override
    public boolean hasBounds()
    {
        // Bounds are null when the detector returned none, so a result without bounds is never
        // ready.
        return getFrameBounds().getBounds() != null;
    }

    @Override
    public EdgeGuidance getEdgesGuidance()
    {
        // This frame type gives no edge guidance.
        return null;
    }

    private boolean isMovementOk()
    {
        return result.getHorizontalMovementGuidance() == HorizontalGuidance.HORIZONTAL_MOVE_OK &&
                result.getVerticalMovementGuidance() == VerticalGuidance.VERTICAL_MOVE_OK;
    }

    @Override
    public FrameBoundsProvider getFrameBounds()
    {
        return bounds;
    }
}
