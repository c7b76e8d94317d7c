/*
 * Sets an existing BoundingBoxView's bus field from a provider, taking a value from it on each
 * injection.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BoundingBoxViewMembersInjector implements MembersInjector<BoundingBoxView> {
  private final Provider<IBus> busProvider;

  public BoundingBoxViewMembersInjector(Provider<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<BoundingBoxView> create(Provider<IBus> busProvider) {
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
   * Writes the field directly, so _bus must stay non-private and this class must stay in
   * BoundingBoxView's package.
   */
  public static void setBus(BoundingBoxView instance, IBus bus) {
    instance._bus = bus;
  }
}
