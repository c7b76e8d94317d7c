/*
 * Wraps an in-memory Bitmap and a rotation so extractors can take the same image as a vision
 * Frame, as a bitmap built with that rotation, or as a grayscale byte array.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import android.graphics.Bitmap;

import com.google.android.gms.vision.Frame;
import com.cyvaren.kmc.kui.uicontrols.Utility;

public class BitmapFrame extends FrameBase {
    private byte[]       grayBytes = null;
    private final Bitmap bitmap;

    public BitmapFrame(Bitmap bitmap, int rotation) {
        super(bitmap.getWidth(), bitmap.getHeight(), rotation);
        this.bitmap = bitmap;
    }

    @Override
    public Frame toFrame() {
        return new Frame.Builder()
            .setBitmap( bitmap )
            .setRotation( getFrameRotation() )
            .build();
    }

    @Override
    public Bitmap getRotatedBitmap() {
        return Utility.createBitmap( bitmap, getRotation() );
    }

    @Override
    public byte[] getGrayBytes() {
        synchronized( this ) {
            // The grayscale conversion runs at most once under the lock, and the array is cached,
            // so later calls return the same array without converting again.
            if ( grayBytes == null ) grayBytes = Utility.imageToGray( bitmap );
        }
        return grayBytes;
    }
}
