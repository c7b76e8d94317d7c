/*
 * Produces a PermissionChecker, not a Config: it takes a Config from the provider and passes it to
 * the module's providePermissionChecker, throwing NullPointerException if the module returns null.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.config.Config;
import com.cyvaren.mobile.sdk.service.PermissionChecker;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<PermissionChecker> {
  private final SdkModule module;

  /**
   * Supplies the Config argument, read on each get call.
   */
  private final Provider<Config> provider;

  public ConfigFactory(SdkModule module, Provider<Config> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PermissionChecker get() {
    return getPermissionChecker();
  }

  public PermissionChecker getPermissionChecker() {
    return Preconditions.checkNotNull(module.providePermissionChecker(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigFactory create(SdkModule module,
      Provider<Config> provider) {
    return new ConfigFactory(module, provider);
  }

  public static PermissionChecker proxyProvidePermissionChecker(SdkModule module, Config config) {
    // Skips the provider and checks the module's result with the same message.
    return Preconditions.checkNotNull(module.providePermissionChecker(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
