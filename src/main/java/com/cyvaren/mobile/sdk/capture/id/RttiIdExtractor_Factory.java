/*
 * Supplies RttiIdExtractor instances to Dagger, each built from the converter the Provider
 * returns, while create only wraps that provider.
 */
package com.cyvaren.mobile.sdk.capture.id;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RttiIdExtractor_Factory implements Factory<RttiIdExtractor> {
  private final Provider<IImageToByteArray> imageToByteArray;

  public RttiIdExtractor_Factory(Provider<IImageToByteArray> imageToByteArray) {  
    this.imageToByteArray = imageToByteArray;
  }

  @Override
  public RttiIdExtractor get() {  
    // Nothing is cached here, so two get calls return two separate extractors.
    return new RttiIdExtractor(imageToByteArray.get());
  }

  public static RttiIdExtractor_Factory create(Provider<IImageToByteArray> imageToByteArray) {  
    return new RttiIdExtractor_Factory(imageToByteArray);
  }
}
