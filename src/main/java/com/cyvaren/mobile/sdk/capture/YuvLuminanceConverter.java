/*
 * Estimates mean brightness by converting every pixel to RGB and averaging its weighted luma. The
 * buffer holds a width*height Y plane followed by interleaved V,U pairs, so it needs
 * width*height*3/2 bytes. Y is clamped to at least 16 and scaled by 1.164. V and U are centred on
 * 128, and each RGB channel is clamped to 0–255 before the 0.299/0.587/0.114 weighting.
 */
package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.mobile.sdk.frame.LuminanceCalculator;

public class YuvLuminanceConverter implements LuminanceCalculator {

  @Override
  public int computeLuminance(byte[] yuvData, int width, int height) {
    int uvp = width * height;

    double luminance = 0;

    for (int y = 0; y < height; ++y)
    {
      for (int x = 0; x < width; ++x)
      {
        int zy = yuvData[y * width + x] & 0xFF;

        // interleaved VU plane after the Y plane, one VU pair per 2x2 block
        int uvIndex = (y >> 1) * width + uvp + (x & ~1);
        // Example: width 4, height 4, pixel x=3, y=3 gives (3>>1)*4 + 16 + (3&~1) = 4 + 16 + 2 =
        // 22, so V is byte 22 and U is byte 23.
        byte zv = yuvData[uvIndex + 0];
        byte zu = yuvData[uvIndex + 1];

        // Flooring Y at 16 keeps scaledY from going negative.
        zy = (zy < 16) ? 16 : zy;

        float scaledY = (zy - 16) * 1.164f;
        float v = (zv & 0xFF) - 128;
        float u = (zu & 0xFF) - 128;

        // RGB
        float r = 1.596f * v + scaledY;
        float g = scaledY - v * 0.813f - 0.391f * u;
        float b = scaledY + u * 2.018f;

        // clamp r, g and b
        r = (r < 0) ? 0 : ((r > 255) ? 255 : r);
        g = (g < 0) ? 0 : ((g > 255) ? 255 : g);
        b = (b < 0) ? 0 : ((b > 255) ? 255 : b);

        luminance += (r * 0.299) + (g * 0.587) + (b * 0.114);
      }
    }

    // uvp equals the pixel count. If it is zero, 0.0/0 gives NaN, which casts to 0.
    return (int)(luminance / uvp);
  }
}
