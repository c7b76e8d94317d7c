/*
 * Dagger factory that creates GPUStrategyFocusFactorDetection instances from an IGPUImageHolder
 * provider.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GPUStrategyFocusFactorDetection_Factory
    implements Factory<GPUStrategyFocusFactorDetection> {
  private final Provider<IGPUImageHolder> holderProvider;

  public GPUStrategyFocusFactorDetection_Factory(Provider<IGPUImageHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public GPUStrategyFocusFactorDetection get() {
    // A new strategy is built on every call; because the GPUStrategy constructor calls init on the
    // holder, a holder the provider reuses gets init called once per strategy.
    return new GPUStrategyFocusFactorDetection(holderProvider.get());
  }

  public static GPUStrategyFocusFactorDetection_Factory create(
      Provider<IGPUImageHolder> holderProvider) {
    return new GPUStrategyFocusFactorDetection_Factory(holderProvider);
  }

  public static GPUStrategyFocusFactorDetection newGPUStrategyFocusFactorDetection(
      IGPUImageHolder context) {
    return new GPUStrategyFocusFactorDetection(context);
  }
}
