/*
 * Dagger factory that creates GPUStrategyForcedEdgeDetection instances from an IGPUImageHolder
 * provider.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GPUStrategyForcedEdgeDetection_Factory
    implements Factory<GPUStrategyForcedEdgeDetection> {
  private final Provider<IGPUImageHolder> holderProvider;

  public GPUStrategyForcedEdgeDetection_Factory(Provider<IGPUImageHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public GPUStrategyForcedEdgeDetection get() {
    // Every call returns a new strategy; its constructor calls init on the provided holder, so a
    // holder reused by the provider is initialized once per strategy.
    return new GPUStrategyForcedEdgeDetection(holderProvider.get());
  }

  public static GPUStrategyForcedEdgeDetection_Factory create(
      Provider<IGPUImageHolder> holderProvider) {
    return new GPUStrategyForcedEdgeDetection_Factory(holderProvider);
  }

  public static GPUStrategyForcedEdgeDetection newGPUStrategyForcedEdgeDetection(
      IGPUImageHolder context) {
    return new GPUStrategyForcedEdgeDetection(context);
  }
}
