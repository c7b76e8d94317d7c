package com.cyvaren.mobile.sdk._internal.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Class responsible for decoding Base64-encoded image in a form of String to a Bitmap object.
 */
public class Base64ImageDecoder implements IBase64ImageDecoder, Serializable {

    @Inject
    public Base64ImageDecoder() {
    }

    public Bitmap decode(final String base64) {

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
        final byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
        final Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);

        // decodeByteArray returns null for bytes that are not a decodable image. That case is
        // reported with the same exception type as bad Base64.
        if (bitmap == null) {
            throw new IllegalArgumentException("Unable to decode image");
        }

        return bitmap;
    }

}
