/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls, written from the callers.
 */
package com.cyvaren.kmc.ken.engines.data;

/** How the capture experience looks for the document edges in the preview. */
public class DocumentDetectionSettings {
    public enum DocumentEdgeDetection { ISG, GPU_BASED }

    private double targetFrameAspectRatio;
    private double targetFramePaddingPercent;
    private DocumentEdgeDetection edgeDetection = DocumentEdgeDetection.ISG;
    private double maxFillFraction;
    private double minFillFraction;
    private double maxSkewAngle;
    private double toleranceFraction;

    public void setTargetFrameAspectRatio(double value) {
        targetFrameAspectRatio = value;
    }

    public double getTargetFrameAspectRatio() {
        return targetFrameAspectRatio;
    }

    public void setTargetFramePaddingPercent(double value) {
        targetFramePaddingPercent = value;
    }

    public double getTargetFramePaddingPercent() {
        return targetFramePaddingPercent;
    }

    public void setEdgeDetection(DocumentEdgeDetection value) {
        edgeDetection = value;
    }

    public DocumentEdgeDetection getEdgeDetection() {
        return edgeDetection;
    }

    public void setMaxFillFraction(double value) {
        maxFillFraction = value;
    }

    public double getMaxFillFraction() {
        return maxFillFraction;
    }

    public void setMinFillFraction(double value) {
        minFillFraction = value;
    }

    public double getMinFillFraction() {
        return minFillFraction;
    }

    public void setMaxSkewAngle(double value) {
        maxSkewAngle = value;
    }

    public double getMaxSkewAngle() {
        return maxSkewAngle;
    }

    public void setToleranceFraction(double value) {
        toleranceFraction = value;
    }

    public double getToleranceFraction() {
        return toleranceFraction;
    }
}
