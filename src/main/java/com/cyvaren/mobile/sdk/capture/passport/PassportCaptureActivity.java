/*
 * Runs the shared capture screen for passports by wiring an injected overlay view and a passport
 * detection strategy into the base capture controller.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.os.Bundle;

import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.adapter.PassportDetectionStrategy;
import com.cyvaren.mobile.sdk.capture.CaptureActivity;

import javax.inject.Inject;

public class PassportCaptureActivity extends CaptureActivity {

    @Inject
    IOverlayView overlayView;
    @Inject
    PassportDetectionStrategy adapter;

    private final PassportDetectionSettings passportDetectionSettings = new PassportDetectionSettings();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so every injected field, including the base class
        // fields, is filled before base setup and initController run.
        Injector.getInjector(this).inject(this);
        super.onCreate(savedInstanceState);
        initController(overlayView, adapter);
        // The settings object is created once per activity and handed to the adapter only after
        // the controller is wired.
        adapter.setSettings(passportDetectionSettings);
    }
}
