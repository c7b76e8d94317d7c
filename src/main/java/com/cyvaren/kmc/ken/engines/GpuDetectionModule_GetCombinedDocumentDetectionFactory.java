/*
 * Dagger-style factory for the combined edge detection strategy binding. get pulls a
 * GPUStrategyCombinedEdgeDetection from its provider and passes it through the module's
 * provideCombinedStrategy. It then rejects a null result through BundleHelper.checkNotNullResult
 * with a fixed message.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;

import app.ui.BundleHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GpuDetectionModule_GetCombinedDocumentDetectionFactory implements Factory<GPUStrategyEdgeDetection> {
  private final GpuDetectionModule module;

  private final Provider<GPUStrategyCombinedEdgeDetection> strategyCombinedEdgeDetectionProvider;

  public GpuDetectionModule_GetCombinedDocumentDetectionFactory(GpuDetectionModule module,
      Provider<GPUStrategyCombinedEdgeDetection> strategyCombinedEdgeDetectionProvider) {
    this.module = module;
    this.strategyCombinedEdgeDetectionProvider = strategyCombinedEdgeDetectionProvider;
  }

  @Override
  public GPUStrategyEdgeDetection get() {
    // A new strategy is requested from the provider on every call. A null returned by the module
    // fails at this point rather than later, at the point of use.
    return BundleHelper.checkNotNullResult(module.provideCombinedStrategy(strategyCombinedEdgeDetectionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GpuDetectionModule_GetCombinedDocumentDetectionFactory create(GpuDetectionModule module,
      Provider<GPUStrategyCombinedEdgeDetection> strategyCombinedEdgeDetectionProvider) {
    return new GpuDetectionModule_GetCombinedDocumentDetectionFactory(module, strategyCombinedEdgeDetectionProvider);
  }

  /**
   * Does the same as get but takes the strategy directly, so no provider is involved, and it keeps
   * the null check.
   */
  public static GPUStrategyEdgeDetection proxyGetCombinedDocumentDetection(GpuDetectionModule instance,
      GPUStrategyCombinedEdgeDetection strategyCombinedEdgeDetection) {
    return BundleHelper.checkNotNullResult(instance.provideCombinedStrategy(strategyCombinedEdgeDetection), "Cannot return null from a non-@Nullable @Provides method");
  }
}
