/*
 * Bill capture screen: onCreate fills the injected overlay view and detection strategy, gives the
 * strategy this activity's own default DocumentDetectionSettings, then passes both to the
 * inherited initController.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import android.os.Bundle;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.adapter.DocumentDetectionStrategy;
import com.cyvaren.mobile.sdk.capture.CaptureActivity;

import javax.inject.Inject;

public class BillCaptureActivity extends CaptureActivity {
    @Inject
    IOverlayView frameView;
    @Inject
    DocumentDetectionStrategy adapter;

    private final DocumentDetectionSettings documentDetectionSettings = new DocumentDetectionSettings();

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Injection precedes super.onCreate, so all injected fields, inherited ones too, are
        // already set while the base onCreate runs.
        Injector.getInjector(this).inject(this);
        super.onCreate(savedInstanceState);

        adapter.setDocumentDetectionSettings(documentDetectionSettings);
        initController(frameView, adapter);
    }
}
