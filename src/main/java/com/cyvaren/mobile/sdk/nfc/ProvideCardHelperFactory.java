/*
 * Supplies the CardHelper binding. createSource takes a DataEncoder from its provider on each
 * call, routes it through EngineModule.provideLuminanceSource and rejects a null result with
 * NullPointerException. The static provideSource applies the same step to a DataEncoder the caller
 * already holds.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.CardHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideCardHelperFactory implements Factory<CardHelper> {
  private final EngineModule engineModule;
  private final Provider<DataEncoder> encoderProvider;

  @Override
  public CardHelper get() {
    return createSource();
  }

  public ProvideCardHelperFactory(EngineModule engineModule, Provider<DataEncoder> encoderProvider) {
    this.engineModule = engineModule;
    this.encoderProvider = encoderProvider;
  }

  public CardHelper createSource() {
    // The module hands back the same DataEncoder, so only a null from encoderProvider trips this
    // check.
    return Preconditions.checkNotNull(engineModule.provideLuminanceSource(encoderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideCardHelperFactory create(EngineModule engineModule, Provider<DataEncoder> encoderProvider) {
    return new ProvideCardHelperFactory(engineModule, encoderProvider);
  }

  public static CardHelper provideSource(EngineModule engineModule, DataEncoder instance) {
    return Preconditions.checkNotNull(engineModule.provideLuminanceSource(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
