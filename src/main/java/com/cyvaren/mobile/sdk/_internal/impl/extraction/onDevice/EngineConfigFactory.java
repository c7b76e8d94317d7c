/*
 * Supplies an EngineConfig by passing an EngineConfigSource from its provider to the module's
 * bindLIdentifier method. Both the instance and the static provideEngineConfig reject a null
 * result with a NullPointerException carrying the message shown, so consumers never receive null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.barcode.EngineConfig;
import com.cyvaren.mobile.sdk.config.EngineConfigSource;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class EngineConfigFactory implements Factory<EngineConfig> {
  private final OnDeviceExtractionModule module;

  private final Provider<EngineConfigSource> configProvider;

  public EngineConfigFactory(OnDeviceExtractionModule module,
      Provider<EngineConfigSource> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public EngineConfig get() {
    return provideEngineConfig();
  }

  public EngineConfig provideEngineConfig() {
    // The config source is fetched from the provider on each call, so every get() asks the module
    // again instead of reusing an earlier config.
    return Preconditions.checkNotNull(module.bindLIdentifier(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EngineConfigFactory create(OnDeviceExtractionModule module,
      Provider<EngineConfigSource> configProvider) {
    return new EngineConfigFactory(module, configProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#bindLIdentifier(EngineConfigSource)}. */
  public static EngineConfig provideEngineConfig(OnDeviceExtractionModule module,
      EngineConfigSource config) {
    return Preconditions.checkNotNull(module.bindLIdentifier(config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
