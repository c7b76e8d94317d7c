package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds a new instance on every get(). A null bus from the provider makes the constructor throw.
 */
public final class ImmediateFocusController_Factory
    implements aff<ImmediateFocusController> {
  private final ajn<IBus> busProvider;

  public ImmediateFocusController_Factory(ajn<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public ImmediateFocusController get() {
    return new ImmediateFocusController(busProvider.get());
  }

  public static ImmediateFocusController_Factory create(ajn<IBus> busProvider) {
    return new ImmediateFocusController_Factory(busProvider);
  }
}
