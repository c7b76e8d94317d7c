/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Guides the user through a document capture on an ImageCaptureView and reports the picture
 * taken. The guidance animations and the edge detection are the SDK's: the stand-in shows the
 * instruction message while a picture is awaited and takes the next camera frame as the picture.
 */
public class DocumentCaptureExperience implements ImageCaptureView.FrameListener {
    private final ImageCaptureView captureView;
    private final List<ImageCapturedEventListener> listeners = new ArrayList<>();
    private DocumentCaptureExperienceCriteriaHolder captureCriteria = new DocumentCaptureExperienceCriteriaHolder();
    private int guidanceFrameColor = Color.WHITE;
    private int steadyGuidanceFrameColor = Color.GREEN;
    private boolean takingPicture;

    private final CaptureMessage userInstructionMessage = new CaptureMessage("Fill the frame with the document");
    private final CaptureMessage capturedMessage = new CaptureMessage("Done!");
    private final CaptureMessage holdSteadyMessage = new CaptureMessage("Hold steady");
    private final CaptureMessage centerMessage = new CaptureMessage("Center the document");
    private final CaptureMessage zoomInMessage = new CaptureMessage("Move closer");
    private final CaptureMessage zoomOutMessage = new CaptureMessage("Move back");
    private final CaptureMessage holdParallelMessage = new CaptureMessage("Hold the device parallel to the document");
    private final CaptureMessage rotateMessage = new CaptureMessage("Rotate the device");

    public DocumentCaptureExperience(ImageCaptureView captureView) {
        this.captureView = captureView;
        if (captureView != null) {
            captureView.addFrameListener(this);
        }
    }

    public void addOnImageCapturedEventListener(ImageCapturedEventListener listener) {
        listeners.add(listener);
    }

    public void removeOnImageCapturedEventListener(ImageCapturedEventListener listener) {
        listeners.remove(listener);
    }

    public void setCaptureCriteria(DocumentCaptureExperienceCriteriaHolder criteria) {
        captureCriteria = criteria;
    }

    public DocumentCaptureExperienceCriteriaHolder getCaptureCriteria() {
        return captureCriteria;
    }

    public void setGuidanceFrameColor(int color) {
        guidanceFrameColor = color;
    }

    public int getGuidanceFrameColor() {
        return guidanceFrameColor;
    }

    public void setSteadyGuidanceFrameColor(int color) {
        steadyGuidanceFrameColor = color;
    }

    public int getSteadyGuidanceFrameColor() {
        return steadyGuidanceFrameColor;
    }

    public CaptureMessage getUserInstructionMessage() {
        return userInstructionMessage;
    }

    public CaptureMessage getCapturedMessage() {
        return capturedMessage;
    }

    public CaptureMessage getHoldSteadyMessage() {
        return holdSteadyMessage;
    }

    public CaptureMessage getCenterMessage() {
        return centerMessage;
    }

    public CaptureMessage getZoomInMessage() {
        return zoomInMessage;
    }

    public CaptureMessage getZoomOutMessage() {
        return zoomOutMessage;
    }

    public CaptureMessage getHoldParallelMessage() {
        return holdParallelMessage;
    }

    public CaptureMessage getRotateMessage() {
        return rotateMessage;
    }

    /** Starts waiting for the picture, showing the instruction message. */
    public void takePicture() {
        takingPicture = true;
        if (captureView != null) {
            captureView.showGuidance(userInstructionMessage.getMessage(), userInstructionMessage.getTextColor(),
                    userInstructionMessage.getTextSize());
        }
    }

    @Override
    public void onFrame(Bitmap frame) {
        if (!takingPicture) {
            return;
        }
        takingPicture = false;
        if (captureView != null) {
            captureView.showGuidance(capturedMessage.getMessage(), capturedMessage.getTextColor(),
                    capturedMessage.getTextSize());
        }
        final Image image = new Image(frame);
        IImagesCaptured captured = new IImagesCaptured() {
            @Override
            public Image getPrimaryImage() {
                return image;
            }
        };
        for (ImageCapturedEventListener listener : new ArrayList<>(listeners)) {
            listener.onImageCapturedEvent(captured);
        }
    }

    public void destroy() {
        takingPicture = false;
        listeners.clear();
        if (captureView != null) {
            captureView.removeFrameListener(this);
        }
    }
}
