/*
 * Builds a CameraController from two provided inputs, a CameraControllerImpl and CameraOptions, by
 * passing both to the module's provideCameraController and refusing a null result. Instances are
 * made through create and read through get, while proxyProvideCameraController does the same step
 * when the caller already holds both arguments.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.camera.CameraController;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraControllerImpl;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraOptions;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CameraControllerFactory implements Factory<CameraController> {
  private final SdkModule module;

  /**
   * Supplies the first argument and is asked on every get.
   */
  private final Provider<CameraControllerImpl> provider;

  private final Provider<CameraOptions> optionsProvider;

  public CameraControllerFactory(SdkModule module,
      Provider<CameraControllerImpl> provider,
      Provider<CameraOptions> optionsProvider) {
    this.module = module;
    this.provider = provider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public CameraController get() {
    return getCameraController();
  }

  public CameraController getCameraController() {
    // Java evaluates arguments left to right, so provider.get() runs before optionsProvider.get(),
    // and if the first throws, the options are never requested; a null from the module raises
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideCameraController(provider.get(), optionsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraControllerFactory create(SdkModule module,
      Provider<CameraControllerImpl> provider,
      Provider<CameraOptions> optionsProvider) {
    return new CameraControllerFactory(module, provider, optionsProvider);
  }

  public static CameraController proxyProvideCameraController(SdkModule module,
      CameraControllerImpl controller, CameraOptions options) {
    return Preconditions.checkNotNull(module.provideCameraController(controller, options), "Cannot return null from a non-@Nullable @Provides method");
  }
}
