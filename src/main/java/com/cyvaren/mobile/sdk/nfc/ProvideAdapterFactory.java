/*
 * Supplies the Adapter2 binding. On each get() it takes a BacAuthenticator from its provider and
 * passes it through EngineModule.provideAdapter. It throws NullPointerException with the given
 * message if the result is null. The static provideAdapter does the same for an instance already
 * in hand.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.Adapter2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAdapterFactory implements Factory<Adapter2> {
  private final EngineModule engineModule;
  private final Provider<BacAuthenticator> authenticatorProvider;

  @Override
  public Adapter2 get() {
    return createAdapter();
  }

  public ProvideAdapterFactory(EngineModule engineModule, Provider<BacAuthenticator> authenticatorProvider) {
    this.engineModule = engineModule;
    this.authenticatorProvider = authenticatorProvider;
  }

  public Adapter2 createAdapter() {
    // provideAdapter returns its argument unchanged, so this check fails only when the provider
    // itself yields null.
    return Preconditions.checkNotNull(engineModule.provideAdapter(authenticatorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideAdapterFactory create(EngineModule engineModule, Provider<BacAuthenticator> authenticatorProvider) {
    return new ProvideAdapterFactory(engineModule, authenticatorProvider);
  }

  public static Adapter2 provideAdapter(EngineModule engineModule, BacAuthenticator instance) {
    return Preconditions.checkNotNull(engineModule.provideAdapter(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
