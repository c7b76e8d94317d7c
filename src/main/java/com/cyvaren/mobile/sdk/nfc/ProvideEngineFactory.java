/*
 * Supplies the CipherEngine binding. createEngine asks its provider for a DesCipher on every call
 * and passes it through EngineModule.provideEngine. A null result throws NullPointerException. The
 * static provideEngine performs the same conversion for a DesCipher passed in directly.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.CipherEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideEngineFactory implements Factory<CipherEngine> {
  private final EngineModule engineModule;
  private final Provider<DesCipher> cipherProvider;

  @Override
  public CipherEngine get() {
    return createEngine();
  }

  public ProvideEngineFactory(EngineModule engineModule, Provider<DesCipher> cipherProvider) {
    this.engineModule = engineModule;
    this.cipherProvider = cipherProvider;
  }

  public CipherEngine createEngine() {
    // The module returns the DesCipher itself, so a failure here means cipherProvider gave null.
    return Preconditions.checkNotNull(engineModule.provideEngine(cipherProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideEngineFactory create(EngineModule engineModule, Provider<DesCipher> cipherProvider) {
    return new ProvideEngineFactory(engineModule, cipherProvider);
  }

  public static CipherEngine provideEngine(EngineModule engineModule, DesCipher instance) {
    return Preconditions.checkNotNull(engineModule.provideEngine(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
