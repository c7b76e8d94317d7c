/*
 * Dagger factory that builds GPUImageHolderImpl instances from a Context provider.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GPUImageHolderImpl_Factory implements Factory<GPUImageHolderImpl> {
  private final Provider<Context> contextProvider;

  public GPUImageHolderImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GPUImageHolderImpl get() {
    // Asks the provider for a Context on every call and returns a new holder each time; nothing is
    // cached here.
    return new GPUImageHolderImpl(contextProvider.get());
  }

  public static GPUImageHolderImpl_Factory create(Provider<Context> contextProvider) {
    return new GPUImageHolderImpl_Factory(contextProvider);
  }

  /**
   * Builds a holder straight from the given Context without going through a provider.
   */
  public static GPUImageHolderImpl newGPUImageHolderImpl(Context context) {
    return new GPUImageHolderImpl(context);
  }
}
