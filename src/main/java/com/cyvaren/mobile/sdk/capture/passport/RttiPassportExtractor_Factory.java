/*
 * Creates RttiPassportExtractor through its injectable constructor, handing it an
 * image-to-byte-array converter fetched from the provider.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RttiPassportExtractor_Factory implements Factory<RttiPassportExtractor> {
  private final Provider<IImageToByteArray> imageToByteArray;

  public RttiPassportExtractor_Factory(Provider<IImageToByteArray> imageToByteArray) {
    this.imageToByteArray = imageToByteArray;
  }

  @Override
  public RttiPassportExtractor get() {
    // Each get() call builds a new extractor and asks the provider for a converter again; no
    // instance is cached here.
    return new RttiPassportExtractor(imageToByteArray.get());
  }

  public static RttiPassportExtractor_Factory create(Provider<IImageToByteArray> imageToByteArray) {
    return new RttiPassportExtractor_Factory(imageToByteArray);
  }
}
