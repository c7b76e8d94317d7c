package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

/**
 * Every get builds a new forwarder, which registers itself on the bus. The bus is taken from the
 * provider at each call.
 */
public final class RealtimeVideoForwarderFactory implements aff<RealtimeVideoForwarder> {
  private final ajn<IBus> busProvider;

  public RealtimeVideoForwarderFactory(ajn<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public RealtimeVideoForwarder createInstance() {
    return new RealtimeVideoForwarder(busProvider.get());
  }

  public static RealtimeVideoForwarderFactory create(ajn<IBus> busProvider) {
    return new RealtimeVideoForwarderFactory(busProvider);
  }
}
