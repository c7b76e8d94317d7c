/*
 * Dagger factory that builds a FlashController from a bus provider and a luminance calculator
 * provider. Each get() asks both providers again and returns a new controller, which registers
 * itself on the bus while it is constructed. It uses the two-argument constructor, so the darkness
 * threshold and sample interval start at 0 until bus events set them.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.luminance.LuminanceCalculator;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creation factory for {@link FlashController}.
 */
public final class FlashControllerFactory implements Factory<FlashController> {
  private final Provider<IBus> busProvider;

  private final Provider<LuminanceCalculator> lumiProvider;

  @Override public FlashController get() {
    return createController();
  }

  public FlashControllerFactory( Provider<IBus> busProvider,  Provider<LuminanceCalculator> lumiProvider) {
    this.busProvider = busProvider;
    this.lumiProvider = lumiProvider;
  }

  /**
   * Creates a new {@link FlashController}.
   */
  public FlashController createController() {
    return new FlashController(busProvider.get(), lumiProvider.get());
  }

  public static FlashControllerFactory create(Provider<IBus> busProvider, Provider<LuminanceCalculator> lumiProvider) {
    return new FlashControllerFactory(busProvider, lumiProvider);
  }
}
