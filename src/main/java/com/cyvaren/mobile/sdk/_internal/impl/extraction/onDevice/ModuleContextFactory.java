package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Builds the ModuleContext from module.provideOnDeviceStore, passing the Context from
 * contextProvider; the static overload takes a Context directly.
 */
public final class ModuleContextFactory implements aff<ModuleContext> {
  private final OnDeviceExtractionModule module;

  private final ajn<Context> contextProvider;

  public ModuleContextFactory(OnDeviceExtractionModule module, ajn<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ModuleContext get() {
    return provideModuleContext();
  }

  public ModuleContext provideModuleContext() {
    return auX.aUx(module.provideOnDeviceStore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ModuleContextFactory create(OnDeviceExtractionModule module, ajn<Context> contextProvider) {
    return new ModuleContextFactory(module, contextProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#provideOnDeviceStore(Context)}. */
  public static ModuleContext provideModuleContext(OnDeviceExtractionModule module, Context context) {
    return auX.aUx(module.provideOnDeviceStore(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
