package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

public final class ImageCaptureControllerFactory implements aff<ImageCaptureController> {
  private final ajn<IBus> busProvider;

  public ImageCaptureControllerFactory(ajn<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public ImageCaptureController createInstance() {
    return new ImageCaptureController(busProvider.get());
  }

  public static ImageCaptureControllerFactory create(ajn<IBus> busProvider) {
    return new ImageCaptureControllerFactory(busProvider);
  }
}
