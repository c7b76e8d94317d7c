/*
 * Dagger-style factory that builds a new GpuDocumentDetector on every get call from the current
 * values of its Context and strategy providers.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GpuDocumentDetector_Factory implements Factory<GpuDocumentDetector> {
  private final Provider<Context> contextProvider;

  private final Provider<GPUStrategyEdgeDetection> strategyEdgeDetectionProvider;

  public GpuDocumentDetector_Factory(Provider<Context> contextProvider,
      Provider<GPUStrategyEdgeDetection> strategyEdgeDetectionProvider) {
    this.contextProvider = contextProvider;
    this.strategyEdgeDetectionProvider = strategyEdgeDetectionProvider;
  }

  @Override
  public GpuDocumentDetector get() {
    // Both providers are queried on each call. A null Context makes the constructor throw
    // KmcRuntimeException.
    return new GpuDocumentDetector(contextProvider.get(), strategyEdgeDetectionProvider.get());
  }

  public static GpuDocumentDetector_Factory create(Provider<Context> contextProvider,
      Provider<GPUStrategyEdgeDetection> strategyEdgeDetectionProvider) {
    return new GpuDocumentDetector_Factory(contextProvider, strategyEdgeDetectionProvider);
  }
}
