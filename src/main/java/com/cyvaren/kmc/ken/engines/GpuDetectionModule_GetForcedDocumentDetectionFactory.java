/*
 * Dagger-style factory for the forced edge detection strategy binding. get takes a
 * GPUStrategyForcedEdgeDetection from its provider, passes it through provideForcedStrategy, and
 * checks the result is not null before returning it as the base GPUStrategyEdgeDetection type.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyForcedEdgeDetection;

import app.ui.BundleHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GpuDetectionModule_GetForcedDocumentDetectionFactory implements Factory<GPUStrategyEdgeDetection> {
  private final GpuDetectionModule module;

  private final Provider<GPUStrategyForcedEdgeDetection> strategyForcedEdgeDetectionProvider;

  public GpuDetectionModule_GetForcedDocumentDetectionFactory(GpuDetectionModule module,
      Provider<GPUStrategyForcedEdgeDetection> strategyForcedEdgeDetectionProvider) {
    this.module = module;
    this.strategyForcedEdgeDetectionProvider = strategyForcedEdgeDetectionProvider;
  }

  @Override
  public GPUStrategyEdgeDetection get() {
    // The null check runs on the module's return value, not on the provider's output.
    return BundleHelper.checkNotNullResult(module.provideForcedStrategy(strategyForcedEdgeDetectionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GpuDetectionModule_GetForcedDocumentDetectionFactory create(GpuDetectionModule module,
      Provider<GPUStrategyForcedEdgeDetection> strategyForcedEdgeDetectionProvider) {
    return new GpuDetectionModule_GetForcedDocumentDetectionFactory(module, strategyForcedEdgeDetectionProvider);
  }

  /**
   * Takes the strategy directly instead of through a provider, with the same module call and null
   * check as get.
   */
  public static GPUStrategyEdgeDetection proxyGetForcedDocumentDetection(GpuDetectionModule instance,
      GPUStrategyForcedEdgeDetection strategyForcedEdgeDetection) {
    return BundleHelper.checkNotNullResult(instance.provideForcedStrategy(strategyForcedEdgeDetection), "Cannot return null from a non-@Nullable @Provides method");
  }
}
