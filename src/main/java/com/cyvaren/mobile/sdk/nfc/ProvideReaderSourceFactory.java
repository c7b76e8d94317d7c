/*
 * Supplies the AccessKeyProvider binding. On each get() it takes a SecureChannel from
 * channelProvider, passes it through EngineModule.provideReaderSource and throws
 * NullPointerException on a null result. The static provideReaderSource lets a caller convert a
 * SecureChannel it already has without building this factory.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.AccessKeyProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideReaderSourceFactory implements Factory<AccessKeyProvider> {
  private final EngineModule engineModule;

  private final Provider<SecureChannel> channelProvider;

  @Override
  public AccessKeyProvider get() {
    return createReaderSource();
  }

  public ProvideReaderSourceFactory(EngineModule engineModule, Provider<SecureChannel> channelProvider) {
    this.engineModule = engineModule;
    this.channelProvider = channelProvider;
  }

  public AccessKeyProvider createReaderSource() {
    // The SecureChannel comes back unchanged, so the null check fires only when channelProvider
    // returns null.
    return Preconditions.checkNotNull(engineModule.provideReaderSource(channelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideReaderSourceFactory create(EngineModule engineModule, Provider<SecureChannel> channelProvider) {
    return new ProvideReaderSourceFactory(engineModule, channelProvider);
  }

  public static AccessKeyProvider provideReaderSource(EngineModule engineModule, SecureChannel instance) {
    return Preconditions.checkNotNull(engineModule.provideReaderSource(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
