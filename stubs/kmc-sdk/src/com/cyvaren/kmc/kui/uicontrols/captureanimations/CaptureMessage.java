/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;
import android.graphics.Color;

/** One guidance message of the capture experience: its text, look and orientation. */
public class CaptureMessage {
    public enum KUIMessageOrientation { PORTRAIT, LANDSCAPE }

    private String message;
    private int textColor = Color.WHITE;
    private int textSize;
    private Bitmap[] messageIcons;
    private KUIMessageOrientation orientation = KUIMessageOrientation.LANDSCAPE;

    public CaptureMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public Bitmap[] getMessageIcons() {
        return messageIcons;
    }

    public void setMessageIcons(Bitmap[] messageIcons) {
        this.messageIcons = messageIcons;
    }

    public KUIMessageOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(KUIMessageOrientation orientation) {
        this.orientation = orientation;
    }
}
