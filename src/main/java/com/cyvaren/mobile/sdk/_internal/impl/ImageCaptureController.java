/*
 * Turns a capture request into one captured bitmap posted on the bus. While capture is allowed,
 * each preview frame or detected image replaces the single pending image. Every frame, request or
 * video toggle then checks for an outstanding request. With video on, the pending image goes out
 * as ImageCapturedBusEvent; with video off, TakePictureEvent is posted instead, and either path
 * clears the request. An auto-focus request only sets flags from its callback, so the capture
 * itself waits for the next frame.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.FocusCallback;
import com.cyvaren.mobile.sdk._internal.impl.event.AutoFocusRequestEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.CaptureRequestEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.CaptureResetEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.CapturingEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusLockEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusRequestEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageCapturedBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageDetectedEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.TakePictureEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.UseVideoChangedEvent;

import com.squareup.otto.Subscribe;
import javax.inject.Inject;

public class ImageCaptureController {

    private final IBus _bus;
    private boolean previewPaused;
    /**
     * Stays set until a capture or a TakePictureEvent is posted, so a request that finds no usable
     * frame is retried on each later frame.
     */
    private boolean captureRequested;
    private PreviewImageReadyBusEvent pendingPreviewEvent;
    private Bitmap pendingBitmap;
    private boolean useVideo;
    /**
     * Set only by the auto-focus callback. It lets frames in even while video is off or the
     * preview is paused, until reset clears it.
     */
    private boolean forceCapture;

    @Inject
    public ImageCaptureController(final IBus bus) {
        _bus = bus;
        bus.register(this);
    }

    @Subscribe
    public void onCameraStarted(final FocusRequestEvent event) {
        previewPaused = true;
        clearPendingImages();
    }

    @Subscribe
    public void onCameraStopped(final FocusLockEvent event) {
        previewPaused = false;
    }

    @Subscribe
    public void onPreviewImageCaptured(final ImageDetectedEvent event) {

        if (!canCapture()) {
            return;
        }

        clearPendingImages();

        // Upright frames are not kept. Since both slots were just cleared, such a frame also
        // discards the image that was pending before it. A null state counts as usable.
        if (event.state == null || !event.state.upright) {
            pendingBitmap = event.bitmap;
        }
        captureIfRequested();
    }

    @Subscribe
    public void onPreviewImageReady(final PreviewImageReadyBusEvent event) {

        if (!canCapture()) {
            return;
        }

        clearPendingImages();

        if (event.state == null || !event.state.upright) {
            pendingPreviewEvent = event;
        }

        captureIfRequested();
    }

    @Subscribe
    public void onCaptureRequested(final CaptureRequestEvent event) {

        synchronized (this) {

            if (event.autoFocus) {

                _bus.post(new AutoFocusRequestEvent(new FocusCallback() {
                    @Override
                    public void onFocus(final boolean focused) {
                        synchronized (this) {
                            ImageCaptureController.this.forceCapture = true;
                            ImageCaptureController.this.captureRequested = true;
                        }
                    }
                }));
            } else {
                captureRequested = true;
                captureIfRequested();
            }
        }
    }

    @Subscribe
    public void onUseVideoChanged(final UseVideoChangedEvent event) {
        useVideo = event.useVideo;
        captureIfRequested();
    }

    @Subscribe
    public void onImageCaptured(final ImageCapturedBusEvent event) {
        clearPendingImages();
    }

    @Subscribe
    public void onCaptureReset(final CaptureResetEvent event) {
        clearPendingImages();
    }

    private boolean canCapture() {
        // Parsed as (useVideo && !previewPaused) || forceCapture. For example, video off and not
        // paused gives false, but the result becomes true once forceCapture is set.
        return useVideo && !previewPaused || forceCapture;
    }

    private void clearPendingImages() {
        pendingPreviewEvent = null;
        pendingBitmap = null;
    }

    private void captureIfRequested() {

        synchronized (this) {

            if (captureRequested) {
                captureImage();
            }
        }
    }

    private void captureImage() {

        synchronized (this) {

            if (useVideo) {
                captureFromPreview();
            } else {
                postCaptureFailed();
            }
        }
    }

    private void postCaptureFailed() {
        _bus.post(new TakePictureEvent());
        reset();
    }

    private void captureFromPreview() {

        final Bitmap bitmap = takePendingBitmap();

        if (bitmap != null) {
            postCapturedImage(bitmap);
        }
    }

    private void reset() {
        clearPendingImages();
        captureRequested = false;
        forceCapture = false;
    }

    private void postCapturedImage(final Bitmap bitmap) {
        // This controller also subscribes to ImageCapturedBusEvent, so its own post reaches
        // onImageCaptured and clears the pending slots again.
        _bus.post(new ImageCapturedBusEvent(bitmap));
        reset();
    }

    private Bitmap takePendingBitmap() {

        final Bitmap rawBitmap;

        // A detected-image bitmap is preferred over a preview event. CapturingEvent is posted
        // before the bitmap is checked, so it goes out even when the result turns out null or
        // recycled.
        if (pendingBitmap != null) {
            _bus.post(new CapturingEvent());
            rawBitmap = pendingBitmap;
        } else if (pendingPreviewEvent != null) {
            _bus.post(new CapturingEvent());
            rawBitmap = pendingPreviewEvent.getBitmap(true);
        } else {
            rawBitmap = null;
        }

        if (rawBitmap == null || rawBitmap.isRecycled()) {
            clearPendingImages();
            return null;
        }

        return Bitmap.createBitmap(rawBitmap);
    }

}
