/*
 * Dagger factory that builds a new ImageCaptureController on each get, fetching the bus from its
 * provider at that time. Since the controller registers itself in its constructor, every get adds
 * another subscriber to that bus.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImageCaptureControllerFactory implements Factory<ImageCaptureController> {
  private final Provider<IBus> busProvider;

  public ImageCaptureControllerFactory(Provider<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public ImageCaptureController get() {
    return createInstance();
  }

  public ImageCaptureController createInstance() {
    return new ImageCaptureController(busProvider.get());
  }

  public static ImageCaptureControllerFactory create(Provider<IBus> busProvider) {
    return new ImageCaptureControllerFactory(busProvider);
  }
}
