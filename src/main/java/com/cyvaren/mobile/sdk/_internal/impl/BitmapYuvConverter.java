/*
 * Converts an Android Bitmap to YUV bytes. It reads all of the bitmap's ARGB pixels into one int
 * array and hands that array, with the width and height, to the injected IRgbToYuvConverter.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk._internal.IBitmapYuvConverter;
import com.cyvaren.mobile.sdk._internal.IRgbToYuvConverter;

import javax.inject.Inject;

public class BitmapYuvConverter implements IBitmapYuvConverter {

    private final IRgbToYuvConverter rgbToYuvConverter;

    @Inject
    public BitmapYuvConverter(final IRgbToYuvConverter rgbToYuvConverter) {
        this.rgbToYuvConverter = rgbToYuvConverter;
    }

    @Override
    public byte[] convertBitmap(final Bitmap bitmap) {

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final int[] pixels = new int[bitmapWidth * bitmapHeight];

        // Stride equals width, so rows are packed back to back with no padding; a 4x2 bitmap fills
        // exactly 8 ints, row 0 first.
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        return rgbToYuvConverter.convertToYuv(pixels, bitmapWidth, bitmapHeight);
    }

}
