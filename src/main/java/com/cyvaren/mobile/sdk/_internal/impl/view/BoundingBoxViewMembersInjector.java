package com.cyvaren.mobile.sdk._internal.impl.view;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.afg;
import app.ui.ajn;

/**
 * Sets only the _bus field of an existing BoundingBoxView, and asks busProvider again on every
 * call.
 */
public final class BoundingBoxViewMembersInjector implements afg<BoundingBoxView> {
  private final ajn<IBus> busProvider;

  public BoundingBoxViewMembersInjector(ajn<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  public static afg<BoundingBoxView> create(ajn<IBus> busProvider) {
    return new BoundingBoxViewMembersInjector(busProvider);
  }

  @Override
  public void injectMembers(BoundingBoxView instance) {
    injectFields(instance);
  }

  public void injectFields(BoundingBoxView instance) {
    setBus(instance, busProvider.get());
  }

  /**
   * Writes the field directly, so _bus must stay non-private.
   */
  public static void setBus(BoundingBoxView instance, IBus bus) {
    instance._bus = bus;
  }
}
