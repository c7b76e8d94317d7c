/*
 * Base for the detection strategies: it holds the detector, the current settings and an optional
 * CaptureController. It tells that controller when settings are replaced.
 */
package com.cyvaren.mobile.sdk.adapter;

import static java.util.Objects.nonNull;

import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.capture.DetectionCallbacks;

public abstract class DetectionStrategy<Detector, Settings> implements DetectionCallbacks {

    protected final Detector detector;

    /**
     * Null until setListener is called; settings changes made before then notify no one.
     */
    protected CaptureController listener;

    /**
     * Not final, because setSettings can replace it after construction; subclasses read it on
     * every detection.
     */
    protected Settings settings;

    DetectionStrategy(final Detector detector, final Settings settings) {
        this.detector = detector;
        this.settings = settings;
    }

    /**
     * The settings are stored before the listener is notified, so its onSettingsChanged sees the
     * new values.
     */
    public void setSettings(final Settings settings) {
        this.settings = settings;
        if (nonNull(this.listener)) {
            listener.onSettingsChanged();
        }
    }

    @Override
    public void setListener(final CaptureController listener) {
        this.listener = listener;
    }
}
