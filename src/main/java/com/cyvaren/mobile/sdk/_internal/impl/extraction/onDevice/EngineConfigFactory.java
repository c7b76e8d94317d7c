package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.barcode.EngineConfig;
import com.cyvaren.mobile.sdk.config.EngineConfigSource;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * The EngineConfig comes from module.bindLIdentifier applied to the EngineConfigSource, and every
 * get() calls both the provider and the module again.
 */
public final class EngineConfigFactory implements aff<EngineConfig> {
  private final OnDeviceExtractionModule module;

  private final ajn<EngineConfigSource> configProvider;

  public EngineConfigFactory(OnDeviceExtractionModule module,
      ajn<EngineConfigSource> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public EngineConfig get() {
    return provideEngineConfig();
  }

  public EngineConfig provideEngineConfig() {
    return auX.aUx(module.bindLIdentifier(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EngineConfigFactory create(OnDeviceExtractionModule module,
      ajn<EngineConfigSource> configProvider) {
    return new EngineConfigFactory(module, configProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#bindLIdentifier(EngineConfigSource)}. */
  public static EngineConfig provideEngineConfig(OnDeviceExtractionModule module,
      EngineConfigSource config) {
    return auX.aUx(module.bindLIdentifier(config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
