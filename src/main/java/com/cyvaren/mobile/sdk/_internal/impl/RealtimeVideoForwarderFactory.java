/*
 * Dagger factory that builds a new RealtimeVideoForwarder on each get, with the bus taken from its
 * provider at that time. Since the forwarder registers in its constructor, each get adds another
 * forwarding subscriber to that bus.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RealtimeVideoForwarderFactory implements Factory<RealtimeVideoForwarder> {
  private final Provider<IBus> busProvider;

  public RealtimeVideoForwarderFactory(Provider<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public RealtimeVideoForwarder get() {
    return createInstance();
  }

  public RealtimeVideoForwarder createInstance() {
    return new RealtimeVideoForwarder(busProvider.get());
  }

  public static RealtimeVideoForwarderFactory create(Provider<IBus> busProvider) {
    return new RealtimeVideoForwarderFactory(busProvider);
  }
}
