/*
 * Supplies a ModuleContext by passing an Android Context from its provider to the module's
 * provideOnDeviceStore. Both the instance and static variants throw NullPointerException if the
 * module returns null, so injection never yields a null context object.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ModuleContextFactory implements Factory<ModuleContext> {
  private final OnDeviceExtractionModule module;

  private final Provider<Context> contextProvider;

  public ModuleContextFactory(OnDeviceExtractionModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ModuleContext get() {
    return provideModuleContext();
  }

  public ModuleContext provideModuleContext() {
    // The Context is resolved per call, and the module is asked for a new ModuleContext each time.
    return Preconditions.checkNotNull(module.provideOnDeviceStore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ModuleContextFactory create(OnDeviceExtractionModule module, Provider<Context> contextProvider) {
    return new ModuleContextFactory(module, contextProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#provideOnDeviceStore(Context)}. */
  public static ModuleContext provideModuleContext(OnDeviceExtractionModule module, Context context) {
    return Preconditions.checkNotNull(module.provideOnDeviceStore(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
