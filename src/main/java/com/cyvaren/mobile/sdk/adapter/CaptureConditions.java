/*
 * Decides whether a detected frame is ready to capture: it needs bounds and no movement, zoom or
 * turn guidance, plus no orientation guidance when the caller asks for it.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.mobile.sdk._internal.capture.CaptureFrame;

class CaptureConditions
{
    static boolean shouldCapture(final CaptureFrame frame, boolean orientationNeeded)
    {
        return !hasGuidanceIssue(frame, orientationNeeded) && frame.hasBounds();
    }

    /**
     * Orientation guidance counts only when orientationNeeded is true, so a frame that is only
     * mis-oriented still passes when orientation is not required.
     */
    private static boolean hasGuidanceIssue(final CaptureFrame frame, boolean orientationNeeded)
    {
        return frame.needsMovement() || frame.isZoomingOut() || frame.isZoomingIn() || frame.needsTurn() ||
                (orientationNeeded && frame.needsOrientation());
    }
}
