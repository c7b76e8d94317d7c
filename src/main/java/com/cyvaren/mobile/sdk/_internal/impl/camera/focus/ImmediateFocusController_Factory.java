/*
 * Dagger factory that creates a new ImmediateFocusController from the provided bus on each get
 * call.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImmediateFocusController_Factory
    implements Factory<ImmediateFocusController> {
  private final Provider<IBus> busProvider;

  public ImmediateFocusController_Factory(Provider<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public ImmediateFocusController get() {
    // No member injection follows, because the controller receives its only dependency through the
    // constructor.
    return new ImmediateFocusController(busProvider.get());
  }

  public static ImmediateFocusController_Factory create(Provider<IBus> busProvider) {
    return new ImmediateFocusController_Factory(busProvider);
  }
}
