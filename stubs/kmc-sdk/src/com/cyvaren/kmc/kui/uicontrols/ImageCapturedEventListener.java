/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.kui.uicontrols;

/** Told when the capture experience has taken a picture. */
public interface ImageCapturedEventListener {
    void onImageCapturedEvent(IImagesCaptured imagesCaptured);
}
