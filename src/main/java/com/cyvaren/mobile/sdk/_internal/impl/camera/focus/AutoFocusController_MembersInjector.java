/*
 * Dagger members injector that sets AutoFocusController's bus and camera controller fields on an
 * instance that already exists.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AutoFocusController_MembersInjector
  implements MembersInjector<AutoFocusController> {
  private final Provider<IBus> busProvider;
  private final Provider<CameraController> cameraProvider;

  public AutoFocusController_MembersInjector(Provider<IBus> busProvider,
      Provider<CameraController> cameraProvider) {
    this.busProvider = busProvider;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public void injectMembers(AutoFocusController instance) {
    // Each call takes fresh values from the providers and overwrites whatever bus the constructor
    // stored.
    injectBus(instance, busProvider.get());
    injectCameraController(instance, cameraProvider.get());
  }

  public static MembersInjector<AutoFocusController> create(Provider<IBus> busProvider,
      Provider<CameraController> cameraProvider) {
    return new AutoFocusController_MembersInjector(busProvider, cameraProvider);
  }

  /**
   * These static setters write the package-visible fields directly, which only works from within
   * the controller's package. The factory calls them too.
   */
  public static void injectBus(AutoFocusController instance, IBus bus) {
    instance._bus = bus;
  }

  public static void injectCameraController(AutoFocusController instance,
      CameraController cameraController) {
    instance.cameraController = cameraController;
  }
}
