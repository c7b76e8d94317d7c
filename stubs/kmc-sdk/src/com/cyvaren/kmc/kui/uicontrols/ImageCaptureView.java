/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview of the capture SDK. The camera is the device's and the SDK's: this stand-in
 * shows the guidance text only; a camera frame enters through onFrameCaptured (the device side).
 */
public class ImageCaptureView extends FrameLayout {

    /** Receives the frames the camera takes. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private final TextView guidanceView;
    private final List<FrameListener> frameListeners = new ArrayList<>();

    public ImageCaptureView(Context context) {
        this(context, null);
    }

    public ImageCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guidanceView = new TextView(context);
        addView(guidanceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void addFrameListener(FrameListener listener) {
        frameListeners.add(listener);
    }

    public void removeFrameListener(FrameListener listener) {
        frameListeners.remove(listener);
    }

    /** Shows a guidance message over the preview. */
    public void showGuidance(String text, int color, int textSize) {
        guidanceView.setText(text);
        guidanceView.setTextColor(color);
        if (textSize > 0) {
            guidanceView.setTextSize(textSize);
        }
    }

    public CharSequence getGuidanceText() {
        return guidanceView.getText();
    }

    /** A frame the camera took. */
    public void onFrameCaptured(Bitmap frame) {
        for (FrameListener listener : new ArrayList<>(frameListeners)) {
            listener.onFrame(frame);
        }
    }
}
