/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls, written from the callers.
 */
package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Bitmap;

/** A captured or picked page: its bitmap, and the encoded file buffer the SDK may hold for it. */
public class Image {
    private Bitmap imageBitmap;
    private byte[] fileBuffer;

    public Image(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void imageClearBitmap() {
        imageBitmap = null;
    }

    public void imageClearFileBuffer() {
        fileBuffer = null;
    }
}
