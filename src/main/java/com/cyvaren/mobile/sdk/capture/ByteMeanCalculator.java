/*
 * Averages the first width*height bytes of the buffer, each read unsigned (0–255), giving the mean
 * Y-plane brightness.
 */
package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.mobile.sdk.frame.LuminanceCalculator;

import javax.inject.Inject;

public class ByteMeanCalculator implements LuminanceCalculator {

  @Inject
  public ByteMeanCalculator() {
  }

  @Override
  public int computeLuminance(byte[] yuvBuffer, int width, int height) {
    int size = width * height;
    long sum = 0;

    for (int i = 0; i < size; ++i) {
      // Masking with 0xFF turns a byte such as -1 into 255. A zero width or height makes the
      // division below throw ArithmeticException.
      sum += yuvBuffer[i] & 0xFF;
    }

    return (int)(sum/size);
  }
}
