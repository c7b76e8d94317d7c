/*
 * Supplies the ApduChannel binding. On each get() it pulls an ApduProcessor from its provider,
 * passes it through EngineModule.provideDecoder and throws NullPointerException if the outcome is
 * null. The static provideDecoder does this for an existing instance without a provider.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.ApduChannel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDecoderFactory implements Factory<ApduChannel> {
  private final EngineModule engineModule;
  private final Provider<ApduProcessor> processorProvider;

  @Override
  public ApduChannel get() {
    return createDecoder();
  }

  public ProvideDecoderFactory(EngineModule engineModule, Provider<ApduProcessor> processorProvider) {
    this.engineModule = engineModule;
    this.processorProvider = processorProvider;
  }

  public ApduChannel createDecoder() {
    // provideDecoder is an identity call, so the check guards only against processorProvider
    // returning null.
    return Preconditions.checkNotNull(engineModule.provideDecoder(processorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDecoderFactory create(EngineModule engineModule, Provider<ApduProcessor> processorProvider) {
    return new ProvideDecoderFactory(engineModule, processorProvider);
  }

  public static ApduChannel provideDecoder(EngineModule engineModule, ApduProcessor instance) {
    return Preconditions.checkNotNull(engineModule.provideDecoder(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
