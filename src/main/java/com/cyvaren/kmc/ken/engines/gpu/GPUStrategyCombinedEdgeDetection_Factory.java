/*
 * Dagger factory that creates GPUStrategyCombinedEdgeDetection instances from an IGPUImageHolder
 * provider.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GPUStrategyCombinedEdgeDetection_Factory implements Factory<GPUStrategyCombinedEdgeDetection> {
  private final Provider<IGPUImageHolder> holderProvider;

  public GPUStrategyCombinedEdgeDetection_Factory(Provider<IGPUImageHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public GPUStrategyCombinedEdgeDetection get() {
    // Each call builds a new strategy around whatever holder the provider returns; the base
    // constructor calls init on that holder, so a shared holder is initialized again per strategy.
    return new GPUStrategyCombinedEdgeDetection(holderProvider.get());
  }

  public static GPUStrategyCombinedEdgeDetection_Factory create(Provider<IGPUImageHolder> holderProvider) {
    return new GPUStrategyCombinedEdgeDetection_Factory(holderProvider);
  }

  public static GPUStrategyCombinedEdgeDetection newGPUStrategyCombinedEdgeDetection(
      IGPUImageHolder context) {
    return new GPUStrategyCombinedEdgeDetection(context);
  }
}
