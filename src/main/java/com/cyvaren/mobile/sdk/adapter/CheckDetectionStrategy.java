/*
 * Runs the check detector on each preview frame and turns its result into a CaptureFrame through
 * DetectionFrames, using the detector and settings held by DetectionStrategy. A detector rejection
 * becomes a bounds-less fallback frame instead of an exception, so capture just waits for a later
 * frame.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.ICheckDetector;
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk._internal.capture.CaptureFrame;
import com.cyvaren.mobile.sdk.frame.FrameSettings;

import javax.inject.Inject;

public class CheckDetectionStrategy extends DetectionStrategy<ICheckDetector, CheckDetectionSettings> {
    @Inject
    public CheckDetectionStrategy(ICheckDetector detector) {
        super(detector, new CheckDetectionSettings());
    }

    @Override
    public CaptureFrame detectFrame(PreviewFrameEvent event) {
        try {
            // The detector gets the landscape bitmap, so the result is in landscape space and is
            // rotated back below.
            final DetectionResult result = detector.detect(settings, event.getBitmapLandscape());
            // The rotation passed on is the offset from landscape to the event's rotation; for
            // example, rotation 90 with landscape rotation 0 gives 90.
            return DetectionFrames.createFrame(result, event, event.getRotation() - event.getRotationLandscape());
        } catch (IllegalArgumentException e) {
            final RuntimeException error = new RuntimeException(e);
            Log2.e("Detection failed", error);
            return DetectionFrames.createDefaultFrame(event);
        }
    }

    @Override
    public void doCleanUp() {
        detector.destroy();
    }

    @Override
    public double getMaxFillFraction() {
        return settings.getMaxFillFraction();
    }

    @Override
    public FrameSettings getFrameSettings() {
        // Values are read from the current settings on each call, so a later setSettings changes
        // the next result.
        final double aspectRatio = settings.getTargetFrameAspectRatio();
        final double padding = settings.getTargetFramePaddingPercent();
        return new FrameSettings(aspectRatio, padding, settings.getCenterPoint());
    }
}
