package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.mobile.sdk._internal.capture.CaptureFrame;
import com.cyvaren.mobile.sdk._internal.capture.FrameBoundsProvider;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.EdgeGuidance;
import com.cyvaren.mobile.sdk.frame.FrameBounds;

class FallbackFrame implements CaptureFrame
{
    private final FrameBounds bounds;

    FallbackFrame(final int width, final int height, final int rotation)
    {
        // Null bounds mark that nothing was detected; the FrameBounds still carries the preview
        // dimensions and rotation.
        bounds = new FrameBounds(null, width, height, rotation);
    }

    @Override
    public FrameBoundsProvider getFrameBounds()
    {
        return bounds;
    }

    @Override
    public boolean needsOrientation()
    {
        return false;
    }

    @Override
    public boolean hasBounds()
    {
        // Always false, so CaptureConditions would also reject this frame.
        return false;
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
    public boolean needsTurn()
    {
        return false;
    }

    @Override
    public EdgeGuidance getEdgesGuidance()
    {
        return null;
    }

    @Override
    public boolean isCaptureReady(boolean orientationNeeded)
    {
        // Returns false outright, whatever the orientation flag.
        return false;
    }
}
