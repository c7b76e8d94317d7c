/*
 * Dagger factory that builds an AutoFocusController and fills its bus and camera controller from
 * providers.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AutoFocusController_Factory implements Factory<AutoFocusController> {
    private final Provider<IBus> busProvider;
    private final Provider<CameraController> cameraProvider;

    public AutoFocusController_Factory(Provider<IBus> busProvider, Provider<CameraController> cameraProvider) {
        this.busProvider = busProvider;
        this.cameraProvider = cameraProvider;
    }

    @Override
    public AutoFocusController get() {
        AutoFocusController instance = new AutoFocusController(busProvider.get());
        // The bus field is set again from a second busProvider.get(), so the constructor argument
        // and the field come from separate provider calls. With an unscoped provider these can be
        // different instances.
        AutoFocusController_MembersInjector.injectBus(instance, busProvider.get());
        AutoFocusController_MembersInjector.injectCameraController(instance, cameraProvider.get());
        return instance;
    }

    public static AutoFocusController_Factory create(Provider<IBus> busProvider,
            Provider<CameraController> cameraProvider) {
        return new AutoFocusController_Factory(busProvider, cameraProvider);
    }

    /**
     * This builds the controller without member injection, so cameraController stays null. stop
     * checks for that, but start and lockFocus dereference it.
     */
    public static AutoFocusController createDirect(IBus bus) {
        return new AutoFocusController(bus);
    }
}
