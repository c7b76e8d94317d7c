package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IRgbToYuvConverter;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get builds a new converter around whatever converter the provider returns at that call.
 */
public final class BitmapYuvConverterFactory implements aff<BitmapYuvConverter> {
  private final ajn<IRgbToYuvConverter> rgbToYuvConverterProvider;

  public BitmapYuvConverterFactory(ajn<IRgbToYuvConverter> rgbToYuvConverterProvider) {
    this.rgbToYuvConverterProvider = rgbToYuvConverterProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public BitmapYuvConverter createInstance() {
    return new BitmapYuvConverter(rgbToYuvConverterProvider.get());
  }

  public static BitmapYuvConverterFactory create(ajn<IRgbToYuvConverter> rgbToYuvConverterProvider) {
    return new BitmapYuvConverterFactory(rgbToYuvConverterProvider);
  }
}
