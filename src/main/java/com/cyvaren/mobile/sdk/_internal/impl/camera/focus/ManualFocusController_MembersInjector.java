/*
 * Dagger members injector that assigns ManualFocusController's camera controller field on an
 * instance that already exists.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ManualFocusController_MembersInjector
  implements MembersInjector<ManualFocusController> {
  private final Provider<CameraController> cameraProvider;

  public ManualFocusController_MembersInjector(Provider<CameraController> cameraProvider) {
    this.cameraProvider = cameraProvider;
  }

  @Override
  public void injectMembers(ManualFocusController instance) {
    // Only the camera controller is injected here. The bus reaches the controller solely through
    // its constructor, as in the factory.
    injectCameraController(instance, cameraProvider.get());
  }

  public static MembersInjector<ManualFocusController> create(Provider<CameraController> cameraProvider) {
    return new ManualFocusController_MembersInjector(cameraProvider);
  }

  public static void injectCameraController(ManualFocusController instance,
      CameraController cameraController) {
    // The field is written directly, so it has to stay visible to this package.
    instance.cameraController = cameraController;
  }
}
