package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import app.ui.afg;
import app.ui.ajn;

/**
 * Sets package-visible fields after construction. injectMembers replaces the bus that was given to
 * the constructor.
 */
public final class AutoFocusController_MembersInjector
  implements afg<AutoFocusController> {
  private final ajn<IBus> busProvider;
  private final ajn<CameraController> cameraProvider;

  public AutoFocusController_MembersInjector(ajn<IBus> busProvider,
      ajn<CameraController> cameraProvider) {
    this.busProvider = busProvider;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public void injectMembers(AutoFocusController instance) {
    injectBus(instance, busProvider.get());
    injectCameraController(instance, cameraProvider.get());
  }

  public static afg<AutoFocusController> create(ajn<IBus> busProvider,
      ajn<CameraController> cameraProvider) {
    return new AutoFocusController_MembersInjector(busProvider, cameraProvider);
  }

  /**
   * These write the fields directly, so the fields must stay visible within this package.
   */
  public static void injectBus(AutoFocusController instance, IBus bus) {
    instance._bus = bus;
  }

  public static void injectCameraController(AutoFocusController instance,
      CameraController cameraController) {
    instance.cameraController = cameraController;
  }
}
