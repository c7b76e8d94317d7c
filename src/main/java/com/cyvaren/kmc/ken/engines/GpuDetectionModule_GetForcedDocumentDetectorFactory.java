/*
 * Dagger-style factory for the FORCED_GPU_DOCUMENT detector binding. get resolves a
 * ForcedGpuDocumentDetector, passes it through provideForcedDocumentDetector, and rejects null via
 * BundleHelper.checkNotNullResult. The static proxy accepts an Object and casts it.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import app.ui.BundleHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GpuDetectionModule_GetForcedDocumentDetectorFactory implements Factory<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> {
  private final GpuDetectionModule module;

  private final Provider<ForcedGpuDocumentDetector> forcedGpuDocumentDetectorProvider;

  public GpuDetectionModule_GetForcedDocumentDetectorFactory(GpuDetectionModule module,
      Provider<ForcedGpuDocumentDetector> forcedGpuDocumentDetectorProvider) {
    this.module = module;
    this.forcedGpuDocumentDetectorProvider = forcedGpuDocumentDetectorProvider;
  }

  @Override
  public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> get() {
    // The provider is asked on every call, and the detector comes back typed as IDocumentDetector.
    return BundleHelper.checkNotNullResult(module.provideForcedDocumentDetector(forcedGpuDocumentDetectorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GpuDetectionModule_GetForcedDocumentDetectorFactory create(GpuDetectionModule module,
      Provider<ForcedGpuDocumentDetector> forcedGpuDocumentDetectorProvider) {
    return new GpuDetectionModule_GetForcedDocumentDetectorFactory(module, forcedGpuDocumentDetectorProvider);
  }

  /**
   * The argument is typed Object and cast to ForcedGpuDocumentDetector, so passing any other type
   * throws ClassCastException before the module is called.
   */
  public static IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> proxyGetForcedDocumentDetector(GpuDetectionModule instance,
      Object forcedGpuDocumentDetector) {
    return BundleHelper.checkNotNullResult(instance.provideForcedDocumentDetector((ForcedGpuDocumentDetector) forcedGpuDocumentDetector), "Cannot return null from a non-@Nullable @Provides method");
  }
}
