/*
 * Dagger-style factory for the IGPUImageHolder binding. get takes a GPUImageHolderImpl from its
 * provider, passes it through provideImageHolder, and fails with a fixed message if the result is
 * null.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.gpu.GPUImageHolderImpl;
import com.cyvaren.kmc.ken.engines.gpu.IGPUImageHolder;

import app.ui.BundleHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GpuDetectionModule_GetIGPUImageHolderFactory implements Factory<IGPUImageHolder> {
  private final GpuDetectionModule module;

  private final Provider<GPUImageHolderImpl> gpuImageHolderImplProvider;

  public GpuDetectionModule_GetIGPUImageHolderFactory(GpuDetectionModule module,
      Provider<GPUImageHolderImpl> gpuImageHolderImplProvider) {
    this.module = module;
    this.gpuImageHolderImplProvider = gpuImageHolderImplProvider;
  }

  @Override
  public IGPUImageHolder get() {
    // Checking here means a null holder fails when the binding is resolved, not later when a
    // consumer uses it.
    return BundleHelper.checkNotNullResult(module.provideImageHolder(gpuImageHolderImplProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GpuDetectionModule_GetIGPUImageHolderFactory create(GpuDetectionModule module,
      Provider<GPUImageHolderImpl> gpuImageHolderImplProvider) {
    return new GpuDetectionModule_GetIGPUImageHolderFactory(module, gpuImageHolderImplProvider);
  }

  /**
   * Does the same as get for an instance the caller already has.
   */
  public static IGPUImageHolder proxyGetIGPUImageHolder(GpuDetectionModule instance,
      GPUImageHolderImpl gpuImageHolderImpl) {
    return BundleHelper.checkNotNullResult(instance.provideImageHolder(gpuImageHolderImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
