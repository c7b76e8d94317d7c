/*
 * Supplies the IsoDepSession binding. On every get() it pulls an NfcTagConnection from
 * connectionProvider, passes it through EngineModule.provideTransport and raises
 * NullPointerException on a null result. The static provideTransport applies the same identity
 * conversion and check to a connection the caller passes in.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.IsoDepSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideTransportFactory implements Factory<IsoDepSession> {
  private final EngineModule engineModule;
  private final Provider<NfcTagConnection> connectionProvider;

  @Override
  public IsoDepSession get() {
    return createTransport();
  }

  public ProvideTransportFactory(EngineModule engineModule, Provider<NfcTagConnection> connectionProvider) {
    this.engineModule = engineModule;
    this.connectionProvider = connectionProvider;
  }

  public IsoDepSession createTransport() {
    // provideTransport is an identity call, so only a null from connectionProvider makes this
    // throw.
    return Preconditions.checkNotNull(engineModule.provideTransport(connectionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideTransportFactory create(EngineModule engineModule, Provider<NfcTagConnection> connectionProvider) {
    return new ProvideTransportFactory(engineModule, connectionProvider);
  }

  public static IsoDepSession provideTransport(EngineModule engineModule, NfcTagConnection instance) {
    return Preconditions.checkNotNull(engineModule.provideTransport(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
