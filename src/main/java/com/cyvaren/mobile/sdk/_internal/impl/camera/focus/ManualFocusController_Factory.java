package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import app.ui.aff;
import app.ui.ajn;

public final class ManualFocusController_Factory implements aff<ManualFocusController> {
    private final ajn<IBus> busProvider;
    private final ajn<CameraController> cameraProvider;

    public ManualFocusController_Factory(ajn<IBus> busProvider, ajn<CameraController> cameraProvider) {
        this.busProvider = busProvider;
        this.cameraProvider = cameraProvider;
    }

    @Override
    public ManualFocusController get() {
        // Here the bus is passed only through the constructor; only the camera is injected
        // afterward.
        ManualFocusController instance = new ManualFocusController(busProvider.get());
        ManualFocusController_MembersInjector.injectCameraController(instance, cameraProvider.get());
        return instance;
    }

    public static ManualFocusController_Factory create(ajn<IBus> busProvider,
            ajn<CameraController> cameraProvider) {
        return new ManualFocusController_Factory(busProvider, cameraProvider);
    }

    /**
     * This path does not inject cameraController.
     */
    public static ManualFocusController createDirect(IBus bus) {
        return new ManualFocusController(bus);
    }
}
