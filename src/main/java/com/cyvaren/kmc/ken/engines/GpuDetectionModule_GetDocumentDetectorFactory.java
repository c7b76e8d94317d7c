/*
 * Dagger-style factory for the GPU_DOCUMENT detector binding. get asks the provider for a
 * GpuDocumentDetector, passes it through provideDocumentDetector, and uses
 * BundleHelper.checkNotNullResult to turn a null into an error with a fixed message.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import app.ui.BundleHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GpuDetectionModule_GetDocumentDetectorFactory implements Factory<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> {
  private final GpuDetectionModule module;

  private final Provider<GpuDocumentDetector> gpuDocumentDetectorProvider;

  public GpuDetectionModule_GetDocumentDetectorFactory(GpuDetectionModule module,
      Provider<GpuDocumentDetector> gpuDocumentDetectorProvider) {
    this.module = module;
    this.gpuDocumentDetectorProvider = gpuDocumentDetectorProvider;
  }

  @Override
  public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> get() {
    // The detector is obtained fresh from the provider on each call, so every get returns whatever
    // instance that provider supplies.
    return BundleHelper.checkNotNullResult(module.provideDocumentDetector(gpuDocumentDetectorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GpuDetectionModule_GetDocumentDetectorFactory create(GpuDetectionModule module,
      Provider<GpuDocumentDetector> gpuDocumentDetectorProvider) {
    return new GpuDetectionModule_GetDocumentDetectorFactory(module, gpuDocumentDetectorProvider);
  }

  /**
   * Does the same as get for a detector the caller already holds, skipping the provider but still
   * checking for null.
   */
  public static IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> proxyGetDocumentDetector(GpuDetectionModule instance,
      GpuDocumentDetector gpuDocumentDetector) {
    return BundleHelper.checkNotNullResult(instance.provideDocumentDetector(gpuDocumentDetector), "Cannot return null from a non-@Nullable @Provides method");
  }
}
