package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IRgbToYuvConverter;

public class RgbToYuvConverter implements IRgbToYuvConverter {

    /**
     * Output is NV21: width*height Y bytes, then interleaved V,U pairs, one pair per 2x2 block.
     * For a 4x2 image that is 8 Y bytes plus 4 VU bytes, so 12 = 8*3/2.
     */
    @Override
    public byte[] convertToYuv(int[] argb,  int width,  int height)
    {
        final int frameSize = width * height;

        byte[] yuv = new byte[frameSize * 3 / 2];
        int yIndex = 0;
        int uvIndex = frameSize;

        int color;
        int r;
        int g;
        int b;
        int y;
        int u;
        int v;
        int cr;
        int cb;

        int index = 0;

        for (int j = 0; j < height; j++) {

            for (int i = 0; i < width; i++) {

                color = argb[index]; 

                // The alpha bits are masked off and ignored.
                r = (color & 0xff0000) >> 16;
                g = (color & 0x00ff00) >> 8;
                b = (color & 0x0000ff) >> 0;

                // Integer BT.601 limited range. Black gives Y 16, and white gives
                // ((220*255+128)>>8)+16 = 235. Any grey gives U and V of 128.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                cb = u;
                cr = v;

                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scanline.
                yuv[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));

                if (j % 2 == 0 && index % 2 == 0) {

                    // NV21 stores V before U in each pair.
                    yuv[uvIndex++] = (byte) ((cr < 0) ? 0 : ((cr > 255) ? 255 : cr));
                    yuv[uvIndex++] = (byte) ((cb < 0) ? 0 : ((cb > 255) ? 255 : cb));
                }

                index ++;
            }
        }

        return yuv;
    }

}
