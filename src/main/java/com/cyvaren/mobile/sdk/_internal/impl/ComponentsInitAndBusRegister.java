/*
 * Holder whose injected fields make Dagger build each listed component. ImageCaptureController,
 * RealtimeVideoForwarder and ScreenOrientationListener register themselves on the bus in their
 * constructors, so injecting this class also wires them onto the bus.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.impl.camera.FlashController;
import com.cyvaren.mobile.sdk._internal.impl.camera.focus.FocusStatistics;
import com.cyvaren.mobile.sdk.appstats.Subscribers;
import com.cyvaren.mobile.sdk.session.PreviewSettings;
import com.cyvaren.mobile.sdk.capture.Session;

import javax.inject.Inject;

public class ComponentsInitAndBusRegister {

    @Inject ImageCaptureController imageCaptureController;
    @Inject RealtimeVideoForwarder realtimeVideoForwarder;
    @Inject ScreenOrientationListener screenOrientationListener;
    @Inject Subscribers cameraSettings;
    @Inject PreviewSettings previewSettings;
    @Inject Session imageSettings;
    @Inject FlashController cameraController;
    @Inject FocusStatistics focusStatistics;

}
