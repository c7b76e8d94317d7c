/*
 * Gates automatic capture on a chain of seven injected constraints that every preview frame must
 * pass. Surface events add the constraints to the inherited pipeline when a surface appears and
 * remove them when it goes. A capturing flag lets only one frame through until a captured image
 * comes back or the surface stops. In video mode the passing frame's bitmap is posted as the
 * captured image itself; otherwise a constraints-met event is posted for another component to act
 * on.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import android.os.Handler;
import android.os.Looper;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraManager;
import com.cyvaren.mobile.sdk._internal.impl.event.ConstraintsMetEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageCapturedBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.SurfaceChangedEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.UseVideoChangedEvent;
import com.cyvaren.mobile.sdk.constraint.ConstraintFive;
import com.cyvaren.mobile.sdk.constraint.ConstraintFour;
import com.cyvaren.mobile.sdk.constraint.ConstraintOne;
import com.cyvaren.mobile.sdk.constraint.ConstraintPipeline;
import com.cyvaren.mobile.sdk.constraint.ConstraintSeven;
import com.cyvaren.mobile.sdk.constraint.ConstraintSix;
import com.cyvaren.mobile.sdk.constraint.ConstraintThree;
import com.cyvaren.mobile.sdk.constraint.ConstraintTwo;
import com.cyvaren.mobile.sdk.view.CameraViewDelegate;
import com.cyvaren.mobile.sdk.view.PreviewController;

import annotations.EventHandler;
import annotations.Injected;

public class ImageCaptureViewConstraintPipeline extends ConstraintPipeline {
    @Injected
    ConstraintOne constraintOne;
    @Injected
    ConstraintTwo constraintTwo;
    @Injected
    ConstraintThree constraintThree;
    @Injected
    ConstraintFour constraintFour;
    @Injected
    ConstraintFive constraintFive;
    @Injected
    ConstraintSix constraintSix;
    @Injected
    ConstraintSeven constraintSeven;
    @Injected
    CaptureController captureController;
    @Injected
    PipelineImageProcessor imageProcessor;
    @Injected
    CameraViewDelegate cameraViewDelegate;
    @Injected
    PreviewController previewController;
    @Injected
    CameraManager cameraManager;
    @Injected
    IBus _bus;
    /**
     * True from the moment a frame passes until an ImageCapturedBusEvent arrives or the surface
     * stops; frames seen meanwhile are dropped without being checked.
     */
    private boolean capturing;
    /**
     * Guards against adding or removing the constraints twice when surface events repeat.
     */
    private boolean started = false;
    /**
     * Set only by UseVideoChangedEvent and false by default, so still capture is used until a
     * video-mode event arrives.
     */
    private boolean videoMode;

    @Injected
    public ImageCaptureViewConstraintPipeline() {
    }

    @Injected
    public void setBus(IBus bus) {
        // Registration routes bus events to the EventHandler methods below; the _bus field used
        // for posting is injected separately.
        bus.register(this);
    }

    @EventHandler
    public void onSurfaceChanged(SurfaceChangedEvent event) {
        if (event.hasSurface) {
            onStart();
        } else {
            onStop();
        }
    }

    @EventHandler
    public void onPreviewImageEvent(PreviewImageReadyBusEvent event) {
        if (capturing) {
            return;
        }
        if (!checkConstraints(event)) {
            return;
        }
        // Set before posting so that later frames are ignored while this capture is in progress.
        capturing = true;
        // In video mode the preview frame itself becomes the captured image
        if (videoMode) {
            final ImageCapturedBusEvent imageEvent = new ImageCapturedBusEvent(
                    event.getBitmap(true));
            // The captured event is posted from a Runnable on the main looper rather than directly
            // from this handler.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    _bus.post(imageEvent);
                }
            });
        } else {
            _bus.post(new ConstraintsMetEvent());
        }
    }

    @EventHandler
    public void onImageCapturedEvent(ImageCapturedBusEvent event) {
        capturing = false;
    }

    @EventHandler
    public void onVideoModeChangeEvent(UseVideoChangedEvent event) {
        videoMode = event.useVideo;
    }

    private void onStart() {
        if (this.started) {
            return;
        }
        add(this.constraintOne);
        add(this.constraintTwo);
        add(this.constraintThree);
        add(this.constraintFour);
        add(this.constraintFive);
        add(this.constraintSix);
        add(this.constraintSeven);
        this.started = true;
    }

    private void onStop() {
        // Cleared before the started check, so a stop always unblocks capture even if the
        // constraints were never added.
        this.capturing = false;
        if (!this.started) {
            return;
        }
        remove(this.constraintOne);
        remove(this.constraintTwo);
        remove(this.constraintThree);
        remove(this.constraintFour);
        remove(this.constraintFive);
        remove(this.constraintSix);
        remove(this.constraintSeven);
        this.started = false;
    }
}
