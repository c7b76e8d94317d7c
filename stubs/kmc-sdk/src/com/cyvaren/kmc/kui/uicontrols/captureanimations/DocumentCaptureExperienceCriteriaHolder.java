/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

/** When the capture experience may take the picture: detection settings and device-steadiness checks. */
public class DocumentCaptureExperienceCriteriaHolder {
    private DocumentDetectionSettings detectionSettings = new DocumentDetectionSettings();
    private boolean stabilityThresholdEnabled;
    private int stabilityThreshold;
    private boolean pitchThresholdEnabled;
    private int pitchThreshold;
    private boolean rollThresholdEnabled;
    private int rollThreshold;
    private boolean focusEnabled;

    public DocumentDetectionSettings getDetectionSettings() {
        return detectionSettings;
    }

    public void setDetectionSettings(DocumentDetectionSettings detectionSettings) {
        this.detectionSettings = detectionSettings;
    }

    public boolean isStabilityThresholdEnabled() {
        return stabilityThresholdEnabled;
    }

    public void setStabilityThresholdEnabled(boolean value) {
        stabilityThresholdEnabled = value;
    }

    public int getStabilityThreshold() {
        return stabilityThreshold;
    }

    public void setStabilityThreshold(int value) {
        stabilityThreshold = value;
    }

    public boolean isPitchThresholdEnabled() {
        return pitchThresholdEnabled;
    }

    public void setPitchThresholdEnabled(boolean value) {
        pitchThresholdEnabled = value;
    }

    public int getPitchThreshold() {
        return pitchThreshold;
    }

    public void setPitchThreshold(int value) {
        pitchThreshold = value;
    }

    public boolean isRollThresholdEnabled() {
        return rollThresholdEnabled;
    }

    public void setRollThresholdEnabled(boolean value) {
        rollThresholdEnabled = value;
    }

    public int getRollThreshold() {
        return rollThreshold;
    }

    public void setRollThreshold(int value) {
        rollThreshold = value;
    }

    public boolean isFocusEnabled() {
        return focusEnabled;
    }

    public void setFocusEnabled(boolean value) {
        focusEnabled = value;
    }
}
