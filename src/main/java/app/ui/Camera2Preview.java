/*
 * Shows a live preview from the first camera not facing front, drawn on the inherited SurfaceView.
 * When the surface is created, openCamera picks a camera and a preview size from the surface frame
 * and the display, then asks CameraManager to open it. stateCallback.onOpened stores the device,
 * and createPreviewSession starts a session whose repeating request streams into the holder's
 * surface with continuous-picture autofocus. The closed flag is shared between close and the
 * asynchronous callbacks: close sets it and releases the session, then the device, and a device
 * that opens after that is closed at once. onDisconnected and onError also release the device and
 * clear the field.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import android.graphics.ImageFormat;

final class Camera2Preview extends CameraPreview {

    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    private CameraCaptureSession captureSession;
    private CameraDevice cameraDevice;
    private Size previewSize;
    private Handler backgroundHandler;
    private String cameraId;
    private CaptureRequest previewRequest;
    private CaptureRequest.Builder previewRequestBuilder;
    /**
     * Set by close and cleared by openCamera; onOpened reads it to drop a device that arrives
     * after the surface was destroyed.
     */
    private boolean closed;

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // Opening is asynchronous, so close may have run in between; the device is closed
            // instead of stored, otherwise it would stay open with no surface to draw on.
            if (closed) {
                cameraDevice.close();
                return;
            }
            // The field must be set before createPreviewSession, which builds the request and
            // session from it.
            Camera2Preview.this.cameraDevice = cameraDevice;
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            ViewUtils.ImageAsset.error("Camera2Preview.mStateCallback -> onDisconnected");
            // Clearing the field keeps close from closing the same device again and lets
            // onConfigured see that the camera is gone.
            cameraDevice.close();
            Camera2Preview.this.cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            cameraDevice.close();
            Camera2Preview.this.cameraDevice = null;
            ViewUtils.ImageAsset.info("Camera2Preview.mStateCallback -> onError");
        }
    };

    /**
     * Handles no capture events; it only fills the callback argument of setRepeatingRequest.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {};

    /**
     * The superclass's XML constructor throws, so this path never yields a usable preview; only
     * the host constructor does.
     */
    public Camera2Preview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Camera2Preview(RadarHost host) {
        super(host);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ViewUtils.ImageAsset.info("onSurfaceTextureAvailable");
        // The surface frame's size is the requested preview size that chooseCamera works from.
        openCamera(holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close();
    }

    @Override
    public void close() {

        // Set before releasing anything so that an onOpened still in flight closes its device
        // rather than storing it. The session is closed before the device it belongs to.
        closed = true;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

    }

    /**
     * Keeps only sizes within the maximum whose shape matches aspectRatio. It splits them by
     * whether they cover the requested width and height, returning the smallest covering size by
     * area, else the largest short one. If nothing matches, it returns the first offered size
     * regardless of ratio.
     */
    private static Size chooseOptimalSize(Size[] choices, int width, int height, int maxWidth, int maxHeight, Size aspectRatio) {

        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();

        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();

        for (Size option : choices) {

            // The ratio test uses integer division, so it must hold exactly after truncation: with
            // ratio 4000x3000, 1440x1080 passes because 1440*3000/4000 is 1080, while 1920x1080
            // fails because it gives 1440.
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }

        }

        // Example: with a request of 1920x1080, a maximum of 1920x1080 and ratio 4:3, 1440x1080
        // falls short in width and is returned as the largest of the short sizes.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareBySize());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new CompareBySize());
        } else {
            ViewUtils.ImageAsset.error("Couldn't find any suitable preview size");
            return choices[0];
        }

    }

    /**
     * Takes the first camera that is not front-facing (unknown facing counts) and has a stream
     * map, then sets previewSize and cameraId. If none qualifies or the lookup fails, cameraId is null.
     */
    private void chooseCamera(int width, int height) {

        this.cameraId = null;
        Activity activity = owner.getActivity();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

        try {

            String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {

                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                // Front-facing cameras are skipped
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {

                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {

                        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                        // A missing orientation is null and fails to unbox, throwing
                        // NullPointerException, which the catch below logs, leaving cameraId null.
                        int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                        boolean swappedDimensions = false;
                        // Dimensions swap when the sensor axis is a quarter turn from the
                        // display's; for example, ROTATION_0 with a sensor at 90 gives true.
                        switch(displayRotation) {

                            case Surface.ROTATION_0:
                            case Surface.ROTATION_180:
                                if (sensorOrientation == 90 || sensorOrientation == 270) {
                                    swappedDimensions = true;
                                }
                                break;
                            case Surface.ROTATION_90:
                            case Surface.ROTATION_270:
                                if (sensorOrientation == 0 || sensorOrientation == 180) {
                                    swappedDimensions = true;
                                }
                                break;
                            // An unknown rotation is only logged, and the dimensions are treated
                            // as unswapped.
                            default:
                                ViewUtils.ImageAsset.error("Display rotation is invalid: " + displayRotation);

                        }

                        Point displaySize = new Point();
                        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
                        int maxPreviewWidth = displaySize.x;
                        int maxPreviewHeight = displaySize.y;

                        int rotatedPreviewWidth;
                        int rotatedPreviewHeight;

                        // Both the requested size and the display limits are turned into the
                        // sensor's frame so they compare directly with its output sizes.
                        if (swappedDimensions) {
                            rotatedPreviewWidth = height;
                            rotatedPreviewHeight = width;
                            maxPreviewWidth = displaySize.y;
                            maxPreviewHeight = displaySize.x;
                        } else {
                            rotatedPreviewWidth = width;
                            rotatedPreviewHeight = height;
                        }

                        // The caps apply after any swap, so the limit is 1920 wide by 1080 high in
                        // sensor orientation.
                        if (maxPreviewWidth > 1920) {
                            maxPreviewWidth = 1920;
                        }

                        if (maxPreviewHeight > 1080) {
                            maxPreviewHeight = 1080;
                        }

                        // The largest size of output format JPEG sets the aspect ratio the preview
                        // must match. An empty list makes Collections.max throw.
                        Size largestAssignment = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareBySize());
                        // Candidates are the sizes the camera can stream to a
                        // SurfaceTexture-backed surface.
                        previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight, largestAssignment);
                        this.cameraId = cameraId;
                        return;

                    }

                }

            }

        } catch (NullPointerException | CameraAccessException e) {
            // Access errors and missing characteristics are only logged; cameraId stays null, so
            // openCamera does nothing.
            ViewUtils.ImageAsset.info(e);
        }

    }

    /**
     * chooseCamera must run first because it sets cameraId and previewSize; without a camera none opens.
     */
    private void openCamera(int width, int height) {

        // Cleared so that a preview reopened after close keeps the new device in onOpened.
        closed = false;
        chooseCamera(width, height);
        if (this.cameraId == null) {
            return;
        }
        CameraManager manager = (CameraManager) owner.getActivity().getSystemService(Context.CAMERA_SERVICE);

        try {
            // Opening completes later through stateCallback; a CameraAccessException is logged and
            // no device opens.
            manager.openCamera(this.cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException exc) {
            ViewUtils.ImageAsset.info(exc);
        }

    }

    private void createPreviewSession() {

        ViewUtils.ImageAsset.info("createCameraPreviewSession");

        try {

            // The request and the session both use the holder's surface, so the repeating request
            // targets a configured output.
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(holder.getSurface());

            cameraDevice.createCaptureSession(Arrays.asList(holder.getSurface()), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession session) {

                    // The device may have been disconnected or failed while the session was being
                    // configured, leaving the field null.
                    if (cameraDevice == null) {
                        ViewUtils.ImageAsset.info("Camera is closed");
                    } else {

                        captureSession = session;

                        try {

                            // Autofocus is set on the builder before build, because a built
                            // CaptureRequest does not change; the repeating request then streams
                            // frames until the session is closed.
                            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            previewRequest = previewRequestBuilder.build();
                            captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);

                        } catch (CameraAccessException exc) {
                            ViewUtils.ImageAsset.info(exc);
                        }

                    }

                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    ViewUtils.ImageAsset.error("onConfigureFailed");
                }

            }, null);

        } catch (CameraAccessException exc) {
            ViewUtils.ImageAsset.info(exc);
        }

    }

    /**
     * Orders sizes by pixel area. The products are taken as long so that large sizes cannot
     * overflow int, and signum reduces the difference to -1, 0 or 1. For example, 1920x1080
     * (2073600) against 1440x1080 (1555200) gives 1.
     */
    static final class CompareBySize implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            return this.compareArea(lhs, rhs);
        }

        public int compareArea(Size s, Size other) {
            return Long.signum((long) s.getWidth() * s.getHeight() - (long) other.getWidth() * other.getHeight());
        }

    }

    static {
        // Maps each display rotation to a degree value; the table is filled once when the class
        // loads.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

}
