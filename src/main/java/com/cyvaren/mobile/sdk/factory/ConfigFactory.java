package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.config.Config;
import com.cyvaren.mobile.sdk.service.PermissionChecker;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Despite its name, this yields a PermissionChecker, built from a Config.
 */
public final class ConfigFactory implements aff<PermissionChecker> {
  private final SdkModule module;

  private final ajn<Config> provider;

  public ConfigFactory(SdkModule module, ajn<Config> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getPermissionChecker();
  }

  public PermissionChecker getPermissionChecker() {
    // A Config is fetched from the provider on each call, so each checker is built from whatever
    // Config the provider returns at that moment.
    return auX.aUx(module.providePermissionChecker(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigFactory create(SdkModule module,
      ajn<Config> provider) {
    return new ConfigFactory(module, provider);
  }

  public static PermissionChecker proxyProvidePermissionChecker(SdkModule module, Config config) {
    return auX.aUx(module.providePermissionChecker(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
