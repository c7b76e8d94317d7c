package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.impl.camera.FlashController;
import com.cyvaren.mobile.sdk._internal.impl.camera.focus.FocusStatistics;
import com.cyvaren.mobile.sdk.appstats.Subscribers;
import com.cyvaren.mobile.sdk.session.PreviewSettings;
import com.cyvaren.mobile.sdk.capture.Session;

import app.ui.ajo;

/**
 * Injecting these fields constructs each component. Several of them register themselves on the bus
 * in their constructors, so this object starts their event handling and keeps them referenced.
 */
public class ComponentsInitAndBusRegister {

    @ajo ImageCaptureController imageCaptureController;
    @ajo RealtimeVideoForwarder realtimeVideoForwarder;
    @ajo ScreenOrientationListener screenOrientationListener;
    @ajo Subscribers cameraSettings;
    @ajo PreviewSettings previewSettings;
    @ajo Session imageSettings;
    @ajo FlashController cameraController;
    @ajo FocusStatistics focusStatistics;

}
