/*
 * Dagger factory that builds a new Session on every get(). Each time it draws a FrameSource and an
 * IBus from their providers. create() is the static entry point that wires the two providers in.
 */
package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.frame.FrameSource;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<Session> {
  private final Provider<FrameSource> configProvider;
  private final Provider<IBus> busProvider;

@Override
  public Session get() {
    return createService();
  }

  public ServiceFactory(Provider<FrameSource> configProvider, Provider<IBus> busProvider) {
    this.configProvider = configProvider;
    this.busProvider = busProvider;
  }

  public Session createService() {
    // The providers are asked at each call, frame source first, so any scoping depends on those
    // providers.
    return new Session(configProvider.get(), busProvider.get());
  }

  public static ServiceFactory create(Provider<FrameSource> configProvider, Provider<IBus> busProvider) {
    return new ServiceFactory(configProvider, busProvider);
  }
}
