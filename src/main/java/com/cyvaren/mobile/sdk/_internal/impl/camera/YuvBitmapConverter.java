/*
 * Turns an NV21 camera frame into a Bitmap by compressing the whole frame to JPEG at quality 90 in
 * memory and then decoding those bytes. The result is null if BitmapFactory cannot decode them.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.cyvaren.mobile.sdk._internal.camera.BitmapConverter;

import java.io.ByteArrayOutputStream;

import javax.inject.Inject;

public class YuvBitmapConverter implements BitmapConverter {

	@Inject
	public YuvBitmapConverter() {
	}

	@Override
	public Bitmap convert(byte[] data, int width, int height) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		// Null strides let YuvImage use default row strides for the given width.
		YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);

		yuv.compressToJpeg(new Rect(0, 0, width, height), 90, output);

		byte[] bitmapData = output.toByteArray();

		return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
	}
}
