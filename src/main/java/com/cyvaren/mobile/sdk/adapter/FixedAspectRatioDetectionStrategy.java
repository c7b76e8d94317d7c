/*
 * Runs the fixed-aspect-ratio detector on raw preview data and wraps the result through
 * DetectionFrames, with settings held by DetectionStrategy. Frame settings come from the current
 * settings, but the maximum fill fraction is a constant. A detector rejection becomes a
 * bounds-less fallback frame.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.data.FixedAspectRatioDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk._internal.capture.CaptureFrame;
import com.cyvaren.mobile.sdk._internal.impl.detection.FixedAspectRatioDetector;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.FixedAspectRatioDetectionResult;
import com.cyvaren.mobile.sdk.frame.FrameSettings;

import javax.inject.Inject;

public class FixedAspectRatioDetectionStrategy extends DetectionStrategy<FixedAspectRatioDetector, FixedAspectRatioDetectionSettings>
{
    @Inject
    public FixedAspectRatioDetectionStrategy(FixedAspectRatioDetector detector)
    {
        super(detector, new FixedAspectRatioDetectionSettings());
    }

    @Override
    public CaptureFrame detectFrame(PreviewFrameEvent event)
    {
        try
        {
            // This detector receives the raw preview buffer and its width and height, unlike the
            // check and passport strategies, which pass the landscape bitmap.
            final FixedAspectRatioDetectionResult result =
                    detector.detect(settings, event.getData(), event.getWidth(), event.getHeight());
            // The rotation is the offset from landscape to the event's rotation, for example 270
            // minus 0 gives 270.
            return DetectionFrames.createFixedAspectFrame(result, event, event.getRotation() - event.getRotationLandscape());
        }
        catch (IllegalArgumentException e)
        {
            final RuntimeException error = new RuntimeException(e);
            Log2.e("Detection failed", error);
            return DetectionFrames.createDefaultFrame(event);
        }
    }

    @Override
    public void doCleanUp()
    {
        // Cleanup is delegated to the detector's own doCleanUp.
        detector.doCleanUp();
    }

    @Override
    public FrameSettings getFrameSettings()
    {
        final double targetFrameAspectRatio = settings.getTargetFrameAspectRatio();
        final double targetFramePaddingPercent = settings.getTargetFramePaddingPercent();
        return new FrameSettings(targetFrameAspectRatio, targetFramePaddingPercent, settings.getCenterPoint());
    }

    @Override
    public double getMaxFillFraction()
    {
        // A fixed value, not read from settings, so setSettings does not change it.
        return 1.3;
    }
}
