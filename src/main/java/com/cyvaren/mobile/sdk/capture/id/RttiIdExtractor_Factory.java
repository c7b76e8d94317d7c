package com.cyvaren.mobile.sdk.capture.id;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import app.ui.aff;
import app.ui.ajn;

public final class RttiIdExtractor_Factory implements aff<RttiIdExtractor> {
  private final ajn<IImageToByteArray> imageToByteArray;

  public RttiIdExtractor_Factory(ajn<IImageToByteArray> imageToByteArray) {  
    this.imageToByteArray = imageToByteArray;
  }

  @Override
  public RttiIdExtractor get() {  
    return new RttiIdExtractor(imageToByteArray.get());
  }

  public static RttiIdExtractor_Factory create(ajn<IImageToByteArray> imageToByteArray) {  
    return new RttiIdExtractor_Factory(imageToByteArray);
  }
}
