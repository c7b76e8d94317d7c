package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import app.ui.afg;
import app.ui.ajn;

/**
 * Injects only the camera; the bus comes through the constructor.
 */
public final class ManualFocusController_MembersInjector
  implements afg<ManualFocusController> {
  private final ajn<CameraController> cameraProvider;

  public ManualFocusController_MembersInjector(ajn<CameraController> cameraProvider) {
    this.cameraProvider = cameraProvider;
  }

  @Override
  public void injectMembers(ManualFocusController instance) {
    injectCameraController(instance, cameraProvider.get());
  }

  public static afg<ManualFocusController> create(ajn<CameraController> cameraProvider) {
    return new ManualFocusController_MembersInjector(cameraProvider);
  }

  /**
   * Writes the field directly, so it must stay visible within this package.
   */
  public static void injectCameraController(ManualFocusController instance,
      CameraController cameraController) {
    instance.cameraController = cameraController;
  }
}
