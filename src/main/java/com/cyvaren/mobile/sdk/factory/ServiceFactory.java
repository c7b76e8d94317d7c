/*
 * Provides a StringIdGenerator by passing a UniqueIdGenerator from the provider to the module's
 * provideStringIdGenerator and refusing a null result.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.StringIdGenerator;
import com.cyvaren.mobile.sdk._internal.impl.UniqueIdGenerator;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<StringIdGenerator> {
  private final SdkModule module;

  /**
   * Source of the UniqueIdGenerator, consulted on each get.
   */
  private final Provider<UniqueIdGenerator> provider;

  public ServiceFactory(SdkModule module, Provider<UniqueIdGenerator> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public StringIdGenerator get() {
    return getStringIdGenerator();
  }

  public StringIdGenerator getStringIdGenerator() {
    // Every call reaches the provider and the module again, so whether callers share one generator
    // depends on those two; a null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideStringIdGenerator(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceFactory create(SdkModule module,
      Provider<UniqueIdGenerator> provider) {
    return new ServiceFactory(module, provider);
  }

  public static StringIdGenerator proxyProvideStringIdGenerator(SdkModule module, UniqueIdGenerator generator) {
    return Preconditions.checkNotNull(module.provideStringIdGenerator(generator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
