/*
 * Dagger factory for ManualFocusController. get passes a bus to the constructor and then injects a
 * camera controller into the instance's field.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ManualFocusController_Factory implements Factory<ManualFocusController> {
    private final Provider<IBus> busProvider;
    private final Provider<CameraController> cameraProvider;

    public ManualFocusController_Factory(Provider<IBus> busProvider, Provider<CameraController> cameraProvider) {
        this.busProvider = busProvider;
        this.cameraProvider = cameraProvider;
    }

    @Override
    public ManualFocusController get() {
        ManualFocusController instance = new ManualFocusController(busProvider.get());
        // Unlike in the AutoFocusController factory, the bus is not injected a second time. Only
        // cameraController is set after construction.
        ManualFocusController_MembersInjector.injectCameraController(instance, cameraProvider.get());
        return instance;
    }

    public static ManualFocusController_Factory create(Provider<IBus> busProvider,
            Provider<CameraController> cameraProvider) {
        return new ManualFocusController_Factory(busProvider, cameraProvider);
    }

    /**
     * This skips member injection and leaves cameraController unset on the returned instance.
     */
    public static ManualFocusController createDirect(IBus bus) {
        return new ManualFocusController(bus);
    }
}
