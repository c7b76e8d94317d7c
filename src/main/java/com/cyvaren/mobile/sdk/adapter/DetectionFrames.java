/*
 * Builds CaptureFrame objects from detector output and preview events. A null result gives an
 * empty FallbackFrame with the caller's rotation. A non-null result is wrapped with FrameBounds
 * sized to the event's width and height.
 */
package com.cyvaren.mobile.sdk.adapter;

import static java.util.Objects.isNull;

import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk._internal.capture.CaptureFrame;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.FixedAspectRatioDetectionResult;
import com.cyvaren.mobile.sdk.frame.FrameBounds;

public class DetectionFrames
{
    /**
     * Used when the detector found nothing; it keeps the rotation the caller derived instead of
     * the event's own rotation.
     */
    public static CaptureFrame createEmptyFrame(final PreviewFrameEvent event, final int rotation)
    {
        return new FallbackFrame(event.getWidth(), event.getHeight(), rotation);
    }

    /**
     * Used after a detection failure, when no derived rotation exists, so it takes the event's raw
     * rotation.
     */
    public static CaptureFrame createDefaultFrame(final PreviewFrameEvent event)
    {
        return new FallbackFrame(event.getWidth(), event.getHeight(), event.getRotation());
    }

    public static CaptureFrame createFrame(final DetectionResult result, final PreviewFrameEvent event, final int rotation)
    {
        if (isNull(result))
        {
            return createEmptyFrame(event, rotation);
        }
        // The result's bounds may still be null here, in which case the frame reports no bounds
        // and is not capture-ready.
        return new DetectionResultFrame(result, new FrameBounds(result.getBounds(), event.getWidth(), event.getHeight(), rotation));
    }

    public static CaptureFrame createFixedAspectFrame(final FixedAspectRatioDetectionResult result, final PreviewFrameEvent event, final int rotation)
    {
        if (isNull(result))
        {
            return createEmptyFrame(event, rotation);
        }
        return new FixedAspectRatioResultFrame(result, new FrameBounds(result.getBounds(), event.getWidth(), event.getHeight(), rotation));
    }
}
