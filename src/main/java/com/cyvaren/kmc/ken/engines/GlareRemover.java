/*
 * Loads the native imaging libraries when the class loads, then wraps one native XVrsGlareRemover
 * configured from a fixed XML string. getGlareFraction measures glare inside a target rectangle,
 * which is taken from the image or derived from the document corners that DocumentDetector finds.
 * removeGlare merges two bitmaps, passing each bitmap's detected corners in the same order, and
 * reports failure through the returned GlareResult rather than by throwing. Both methods reload
 * and reset the native configuration before they work. destroy releases the native remover, and
 * the instance must not be used after that.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;

import com.cyvaren.android.abc.xvrs.XVrsGlareRemover;
import com.cyvaren.android.abc.xvrs.XVrsImage;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.IGlareResult;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.mobile.sdk.resources.LocalizedStrings;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * This class removes glare from images.
 */
public class GlareRemover implements IGlareRemover {

	static {
		// The shared C++ runtime and OpenCV are loaded ahead of the XVrs libraries listed after
		// them, and all of them are loaded before any instance can call the native remover.
		System.loadLibrary("c++_shared");
		System.loadLibrary("opencv_java4");
		System.loadLibrary("KfxEVRS");
		System.loadLibrary("sol_isg_mobile");
		System.loadLibrary("XVrs");
	}

	private final XVrsGlareRemover glareRemover;
	private static final String configXml;


	static {
		// Built once when the class loads, so DeviceName holds the Build.MODEL value read at that
		// moment. The section names GlareEstimater and GlareRemoverHelper are the same strings
		// passed to getGlareFraction and removeGlare.
		configXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<Configuration name=\"Sample GlareEstimater Configuration\">"
						+ "<Section name=\"GlareEstimater\">"
						+ "<Parm name=\"NumberofTiles\" type=\"int\" value=\"100\" />"
						+ "<Parm name=\"IntensityFraction\" type=\"double\" value=\"0.03\" />"
						+ "<Parm name=\"IntensityThreshold\" type=\"int\" value=\"230\" />"
						+ "<Parm name=\"MinimumGlareAreaFraction\" type=\"double\" value=\"0.01\" />"
						+ "<Parm name=\"MaxAllowedGlareAspectRatio\" type=\"float\" value=\"3.0\" />"
						+ "<Parm name=\"MinAllowedGlareCircularity\" type=\"float\" value=\"2.0\" />"
						+ "<Parm name=\"DeviceName\" type=\"string\" value=\"" + Build.MODEL + "\" />"
						+ "</Section>"
						+ "<Section name=\"GlareRemoverHelper\">"
						+ "<Parm name=\"GlareAlgorithm\" type=\"int\" value=\"1\" />"
						+ "<Parm name=\"Threshold\" type=\"float\" value=\"0.00\" />"
						+ "</Section>"
						+ "</Configuration>";
	}

	/**
	 * Used only to find document corners, either when an image has no target frame or for both
	 * inputs of removeGlare.
	 */
	private DocumentDetector documentDetector;

	/**
	 * Class initializing routine
	 *
	 * @param context - context used to create the document detector
	 */
	@Inject
	public GlareRemover(final Context context) {
		glareRemover = new XVrsGlareRemover();
		documentDetector = new DocumentDetector(context);
	}

	/**
	 * The getGlareFraction method measures the glare section of an input image
	 * and returns it as a fraction.
	 *
	 * @param image image to measure
	 *
	 * @return glare fraction
	 */
	@Override
    public float getGlareFraction(Image image) {

		if (image == null)
			throw new IllegalArgumentException("image is null");

		// Runs on every call, so the native state is reloaded from configXml and reset before each
		// measurement.
		loadConfiguration();

		Rect targetImageRect = image.getTargetFrame();

		// With no target frame, an axis-aligned rectangle is built from three corners. For
		// example, top-left (10,20), top-right (300,25) and bottom-right (310,400) give Rect(10,
		// 20, 300, 400), and the bottom-left corner is ignored.
		if (targetImageRect == null) {
			BoundingTetragon boundingTetragon = detectBounds(image.getImageBitmap());

			int targetFrameLeft, targetFrameTop, targetFrameRight, targetFrameBottom;
			targetFrameLeft = boundingTetragon.getTopLeft().x;
			targetFrameTop = boundingTetragon.getTopLeft().y;
			targetFrameRight = boundingTetragon.getTopRight().x;
			targetFrameBottom = boundingTetragon.getBottomRight().y;

			targetImageRect = new Rect(targetFrameLeft, targetFrameTop, targetFrameRight, targetFrameBottom);
		}

		XVrsImage xImage;
		xImage = new XVrsImage(image.getImageBitmap());

		// The first argument selects the GlareEstimater section of the configuration. The native
		// image is disposed once the fraction has been read.
		float retValue = glareRemover.getGlareFraction("GlareEstimater", xImage, targetImageRect);

		xImage.dispose();
		return retValue;
	}

	/**
	 * The removeGlare method returns a new image built from exactly 2 input images.
	 *
	 * @param bitmaps is the ArrayList<Bitmap> of the 2 input bitmaps
	 *
	 * @return the result; its image is null and its error info is set if the removal failed.
	 */
	@Override
    public IGlareResult removeGlare(ArrayList<Bitmap> bitmaps) {

		// Exactly two bitmaps are required. A null list, or any other count, throws with a
		// localized message.
		if ((bitmaps == null) || (bitmaps.size() != 2))
			throw new IllegalArgumentException( LocalizedStrings.getString(AppContextProvider.getContext(), "KMC_UI_INVALID_IMAGES_COUNT_DESC"));

		loadConfiguration();

		XVrsImage xImage1 = new XVrsImage(bitmaps.get(0));
		BoundingTetragon boundingTetragon1 = detectBounds(bitmaps.get(0));

		XVrsImage xImage2 = new XVrsImage(bitmaps.get(1));
		BoundingTetragon boundingTetragon2 = detectBounds(bitmaps.get(1));

		// Both corner lists use the same order, top-left, top-right, bottom-right, bottom-left, so
		// matching indices refer to the same document corner in each image.
		ArrayList<Point> imagePoints1 = new ArrayList<>();
		imagePoints1.add(boundingTetragon1.getTopLeft());
		imagePoints1.add(boundingTetragon1.getTopRight());
		imagePoints1.add(boundingTetragon1.getBottomRight());
		imagePoints1.add(boundingTetragon1.getBottomLeft());

		ArrayList<Point> imagePoints2 = new ArrayList<>();
		imagePoints2.add(boundingTetragon2.getTopLeft());
		imagePoints2.add(boundingTetragon2.getTopRight());
		imagePoints2.add(boundingTetragon2.getBottomRight());
		imagePoints2.add(boundingTetragon2.getBottomLeft());

		XVrsImage xImage = glareRemover.removeGlare("GlareRemoverHelper", xImage1, imagePoints1, xImage2, imagePoints2);

		// The two input images are released before the result is checked, whether or not removal
		// succeeded.
		xImage1.dispose();
		xImage2.dispose();

		ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;

		Image outputImage = null;
		// A null native result is treated as failure. The error carries the native remover's own
		// error as its cause, and the output image stays null.
		if (xImage == null) {
			errorInfo = ErrorInfo.KMC_UI_INVALID_IMAGES;
			errorInfo.setErrCause(glareRemover.getError());
		} else {
			// The bitmap is copied out before the native image is disposed.
			outputImage = new Image(xImage.toBitmap());
			xImage.dispose();
		}

		return new GlareResult(outputImage, errorInfo);
	}

	/**
	 * The destroy method releases the native glare remover.
	 */
	@Override
    public void destroy() {
		glareRemover.dispose();
	}

	/**
	 * loadConfigurationString is called before reset, so each operation starts from the parsed
	 * configXml.
	 */
	private void loadConfiguration() {

		glareRemover.loadConfigurationString(configXml);
		glareRemover.reset();
	}

	/**
	 * Runs detection with default settings. When detection yields no result or no bounds, an empty
	 * BoundingTetragon is returned instead, so callers never receive null.
	 */
	private BoundingTetragon detectBounds(Bitmap image) {

		DocumentDetectionSettings settings = new DocumentDetectionSettings();
		DetectionResult detectionResult = documentDetector.detect(settings, image);

		if (detectionResult != null && detectionResult.getBounds() != null) {
			return detectionResult.getBounds();
		}

		return new BoundingTetragon();
	}

	/**
	 * Holds the output image together with its error info. The image is null whenever removeGlare
	 * set an error.
	 */
	static class GlareResult implements IGlareResult {

		private Image glareFreeImage;
		private ErrorInfo errorInfo;

		public GlareResult(Image outputImage, ErrorInfo errorInfo) {
            this.glareFreeImage = outputImage;
            this.errorInfo = errorInfo;
        }

		@Override
		public Image getGlareFreeImage() {
			return this.glareFreeImage;
		}

		@Override
		public ErrorInfo getErrorInfo() {
			return this.errorInfo;
		}
    }
}
