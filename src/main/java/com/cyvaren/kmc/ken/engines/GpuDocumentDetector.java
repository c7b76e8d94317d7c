/*
 * Finds document corners using an injected GPU edge detection strategy. Both detect overloads wrap
 * their input in a GPUFrame, either a bitmap or raw NV21 bytes, and hand it to detectWithFrame.
 * detectWithFrame caps the frame's texture size and lets the strategy return eight floats, or null
 * when nothing is found. buildResult turns those floats into four points and packages them with a
 * target rectangle, capture guidance and the two calculators. destroy releases the strategy, which
 * is shared by every call.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.BitmapGPUFrame;
import com.cyvaren.kmc.ken.engines.gpu.CaptureGuidance;
import com.cyvaren.kmc.ken.engines.gpu.DataGPUFrame;
import com.cyvaren.kmc.ken.engines.gpu.GPUFrame;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.OpenGLESContextManager;
import com.cyvaren.kmc.kut.utilities.RectUtil;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.impl.detection.Frame;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class GpuDocumentDetector implements IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> {

    /**
     * A single bounding rect calculator is created per detector. The orientation calculator wraps
     * it, and every result built here receives both.
     */
    private final IBoundingRectCalculator boundingRectCalculator;
    private final IOrientationGuidanceCalculator orientationCalculator;
    private final GPUStrategyEdgeDetection edgeDetectionStrategy;

    @Inject
    public GpuDocumentDetector(Context context, @Named(value = "COMBINED_STRATEGY") GPUStrategyEdgeDetection strategyEdgeDetection) {
        boundingRectCalculator = new BoundingRectCalculatorImpl();
        orientationCalculator = new OrientationGuidanceCalculator(boundingRectCalculator);
        // The calculators are created before this check, and a null context throws
        // KmcRuntimeException with a bad application context error.
        if (context == null)
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_BAD_APPLICATION_CONTEXT);

        this.edgeDetectionStrategy = strategyEdgeDetection;
    }


    @Override
    public void destroy() {
        edgeDetectionStrategy.destroy();
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, Bitmap image) {
        return detectWithFrame(settings, new BitmapGPUFrame(image));
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, byte[] image, int imageWidth, int imageHeight) {
        // The byte array is read as NV21 with the given width and height.
        return detectWithFrame(settings, new DataGPUFrame(image, ImageFormat.NV21, imageWidth, imageHeight));
    }


    private DetectionResultImpl detectWithFrame(DocumentDetectionSettings settings, GPUFrame frame) {
        // The maximum texture size is read from OpenGLESContextManager on every call, before the
        // frame is passed to the strategy.
        frame.setMaxTextureSize(OpenGLESContextManager.getMaxTextureSize());
        float[] unorderedPoints = frame.passTo(settings, edgeDetectionStrategy);
        // A null from the strategy means no document was found, and the caller receives null
        // instead of a result.
        if (unorderedPoints != null) {
            return buildResult(settings, unorderedPoints, frame);
        } else {
            return null;
        }
    }


    private DetectionResultImpl buildResult(DocumentDetectionSettings settings, float[] unorderedPoints, Frame frame) {
        // The target rectangle is computed from the settings' padding, aspect ratio and centre
        // point within the frame's width and height.
        Rect targetFrame = RectUtil.createTargetRect(settings.getTargetFramePaddingPercent(), settings.getTargetFrameAspectRatio(), settings.getCenterPoint(), frame.getWidth(), frame.getHeight());
        CaptureGuidance captureGuidance = new CaptureGuidance(unorderedPoints);
        // The floats are read as x,y pairs in the order the strategy returned them, and the int
        // cast truncates each value. For example, 12.7 and 40.2 become Point(12, 40).
        List<Point> normalParallelogramPoints = Arrays.asList(new Point((int) unorderedPoints[0], (int) unorderedPoints[1]),
                                                              new Point((int) unorderedPoints[2], (int) unorderedPoints[3]),
                                                              new Point((int) unorderedPoints[4], (int) unorderedPoints[5]),
                                                              new Point((int) unorderedPoints[6], (int) unorderedPoints[7]));


        return new DetectionResultImpl(targetFrame, normalParallelogramPoints, frame, new CaptureGuidanceHolder(captureGuidance), settings, boundingRectCalculator, orientationCalculator);
    }

    /**
     * Delegates to the strategy and passes h through unchanged.
     */
    public Bitmap getBitmap(int h) {
        return edgeDetectionStrategy.getBitmap(h);
    }

}
