/*
 * Dagger members injector that fills each @Inject field of ComponentsInitAndBusRegister from its
 * own Provider. The eight providers are supplied once, through the constructor or the static
 * create, and kept for the injector's life. inject asks every provider for a value in field
 * declaration order and writes each value through a matching static setter. Because each get may
 * construct an object, a call to inject can create new components. Any component that registers on
 * the bus in its constructor then becomes a bus subscriber as a side effect.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.impl.camera.FlashController;
import com.cyvaren.mobile.sdk._internal.impl.camera.focus.FocusStatistics;
import com.cyvaren.mobile.sdk.appstats.Subscribers;
import com.cyvaren.mobile.sdk.session.PreviewSettings;
import com.cyvaren.mobile.sdk.capture.Session;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ComponentsMembersInjector implements MembersInjector<ComponentsInitAndBusRegister> {
  /**
   * There is one provider per injected field, and each is asked for a value on every inject call,
   * not once at construction.
   */
  private final Provider<ImageCaptureController> imageCaptureControllerProvider;

  private final Provider<RealtimeVideoForwarder> realtimeVideoForwarderProvider;

  private final Provider<ScreenOrientationListener> screenOrientationListenerProvider;

  private final Provider<Subscribers> cameraSettingsProvider;

  private final Provider<PreviewSettings> previewSettingsProvider;

  private final Provider<Session> imageSettingsProvider;

  private final Provider<FlashController> cameraControllerProvider;

  private final Provider<FocusStatistics> focusStatisticsProvider;

  /**
   * Only a ComponentsInitAndBusRegister is accepted here.
   */
  public void injectMembers(ComponentsInitAndBusRegister instance) {
    // Delegates to inject, so the MembersInjector contract and a direct call share one code path.
    inject(instance);
  }

  /**
   * Only stores the providers without calling them; no component is built until inject runs.
   */
  public ComponentsMembersInjector(
      Provider<ImageCaptureController> imageCaptureControllerProvider,
      Provider<RealtimeVideoForwarder> realtimeVideoForwarderProvider,
      Provider<ScreenOrientationListener> screenOrientationListenerProvider,
      Provider<Subscribers> cameraSettingsProvider,
      Provider<PreviewSettings> previewSettingsProvider,
      Provider<Session> imageSettingsProvider,
      Provider<FlashController> cameraControllerProvider,
      Provider<FocusStatistics> focusStatisticsProvider) {
    this.imageCaptureControllerProvider = imageCaptureControllerProvider;
    this.realtimeVideoForwarderProvider = realtimeVideoForwarderProvider;
    this.screenOrientationListenerProvider = screenOrientationListenerProvider;
    this.cameraSettingsProvider = cameraSettingsProvider;
    this.previewSettingsProvider = previewSettingsProvider;
    this.imageSettingsProvider = imageSettingsProvider;
    this.cameraControllerProvider = cameraControllerProvider;
    this.focusStatisticsProvider = focusStatisticsProvider;
  }

  /**
   * Forwards the providers to the constructor unchanged, in the same argument order.
   */
  public static MembersInjector<ComponentsInitAndBusRegister> create(
      Provider<ImageCaptureController> imageCaptureControllerProvider,
      Provider<RealtimeVideoForwarder> realtimeVideoForwarderProvider,
      Provider<ScreenOrientationListener> screenOrientationListenerProvider,
      Provider<Subscribers> cameraSettingsProvider,
      Provider<PreviewSettings> previewSettingsProvider,
      Provider<Session> imageSettingsProvider,
      Provider<FlashController> cameraControllerProvider,
      Provider<FocusStatistics> focusStatisticsProvider) {
    return new ComponentsMembersInjector(
        imageCaptureControllerProvider,
        realtimeVideoForwarderProvider,
        screenOrientationListenerProvider,
        cameraSettingsProvider,
        previewSettingsProvider,
        imageSettingsProvider,
        cameraControllerProvider,
        focusStatisticsProvider);
  }

  /**
   * Calls each provider's get in turn, from the capture controller first to focus statistics last.
   * If one get throws, the fields after it stay unset and the instance is left partly injected.
   */
  public void inject(ComponentsInitAndBusRegister instance) {
    injectImageCaptureController(instance, imageCaptureControllerProvider.get());
    injectRealtimeVideoForwarder(instance, realtimeVideoForwarderProvider.get());
    injectScreenOrientationListener(instance, screenOrientationListenerProvider.get());
    injectCameraSettings(instance, cameraSettingsProvider.get());
    injectPreviewSettings(instance, previewSettingsProvider.get());
    injectImageSettings(instance, imageSettingsProvider.get());
    injectCameraController(instance, cameraControllerProvider.get());
    injectFocusStatistics(instance, focusStatisticsProvider.get());
  }

  /**
   * The static setters write the package-visible fields directly, and each can set one field
   * without an injector instance.
   */
  public static void injectImageCaptureController(
      ComponentsInitAndBusRegister instance,
      ImageCaptureController imageCaptureController) {
    instance.imageCaptureController = imageCaptureController;
  }

  public static void injectRealtimeVideoForwarder(
      ComponentsInitAndBusRegister instance,
      RealtimeVideoForwarder realtimeVideoForwarder) {
    instance.realtimeVideoForwarder = realtimeVideoForwarder;
  }

  public static void injectScreenOrientationListener(
      ComponentsInitAndBusRegister instance,
      ScreenOrientationListener screenOrientationListener) {
    instance.screenOrientationListener = screenOrientationListener;
  }

  public static void injectCameraSettings(
      ComponentsInitAndBusRegister instance,
      Subscribers cameraSettings) {
    instance.cameraSettings = cameraSettings;
  }

  public static void injectPreviewSettings(
      ComponentsInitAndBusRegister instance,
      PreviewSettings previewSettings) {
    instance.previewSettings = previewSettings;
  }

  public static void injectImageSettings(
      ComponentsInitAndBusRegister instance,
      Session imageSettings) {
    instance.imageSettings = imageSettings;
  }

  public static void injectCameraController(
      ComponentsInitAndBusRegister instance,
      FlashController cameraController) {
    instance.cameraController = cameraController;
  }

  public static void injectFocusStatistics(
      ComponentsInitAndBusRegister instance,
      FocusStatistics focusStatistics) {
    instance.focusStatistics = focusStatistics;
  }
}
