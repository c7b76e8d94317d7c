/*
 * Hands out the Context that the module's provideContext returns, with no other input, and throws
 * NullPointerException if it is null.
 */
package com.cyvaren.mobile.sdk.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final SdkModule module;

  public ContextFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return getContext();
  }

  public Context getContext() {
    // Calls the module each time, so whether the same Context is returned is up to the module.
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(SdkModule module) {
    return new ContextFactory(module);
  }

  public static Context proxyProvideContext(SdkModule module) {
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
