/*
 * Runs a full-screen camera screen on the Camera2 API: it shows a live preview in a TextureView
 * with an overlay described by the FormItemData in the launching intent, and returns the saved
 * photo's Uri as the activity result. onResume starts a HandlerThread and opens a non-front
 * camera, while onPause and the delete button close the camera and stop that thread. Camera
 * callbacks, the capture session and image saving run on backgroundHandler. cameraOpenCloseLock is
 * taken before a device is opened and released by the device callback or on failure, so
 * closeCamera waits for any pending open. The shutter button only freezes the current preview
 * frame; the real JPEG is captured and saved when validate is pressed.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.Image
import android.media.ImageReader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.cm_prod.bad.R
import com.google.android.gms.common.util.concurrent.HandlerExecutor
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import kotlin.math.max


import org.acra.ACRA

@AnalyzedObject
class CameraActivity : SingleFragmentActivity() {

    /**
     * A missing extra reads back as -1 and maps to null, so onCreate then keeps the manifest theme
     * and skips setTheme.
     */
    private val themeId by lazy {
        intent.getIntExtra(THEME_EXTRA, -1).takeIf { it != -1 }
    }
    /**
     * Null when the extra is absent or holds another type, which also leaves layoutId, the title
     * and the description null.
     */
    private val overlay by lazy {
        intent.getSerializableExtra(CAMERA_OVERLAY_EXTRA) as? FormItemData
    }

    // Camera2 API components
    private var cameraManager: CameraManager? = null
    /**
     * Set only from deviceStateCallback.onOpened and cleared by closeCamera or the disconnect and
     * error callbacks.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * Holds up to two JPEG frames at the largest sensor size; its surface must be in the capture
     * session so captureStillPicture can target it.
     */
    private var imageReader: ImageReader? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Kept after the session is created so onConfigured can add continuous autofocus before
     * building the repeating request.
     */
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var cameraId: String? = null
    /**
     * Chosen by chooseOptimalSize; sets the TextureView buffer size and drives configureTransform.
     */
    private var previewSize: Size? = null
    /**
     * A single permit guards opening and closing the device.
     */
    private val cameraOpenCloseLock = Semaphore(1)
    private val captureCallback = NoOpCaptureCallback()

    private var textureView: TextureView? = null
    private var capturedImageView: ImageView? = null
    private var takePhotoButton: FloatingActionButton? = null
    private var validateButton: FloatingActionButton? = null
    private var deleteButton: FloatingActionButton? = null

    override val layoutId: Int?
        get() = overlay?.layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the theme applies to the views it inflates.
        themeId?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        textureView = findViewById(R.id.camera_texture_view)
        capturedImageView = findViewById(R.id.capture_camera_image)
        takePhotoButton = findViewById(R.id.take_photo_btn)
        validateButton = findViewById(R.id.validate_photo_btn)
        deleteButton = findViewById(R.id.delete_photo_btn)
        ImageLoader.getInstance(this)
            .load(overlay?.watermark)
            .into(findViewById<ImageView>(R.id.image))
        // The lookup is nullable because the overlay layout may have no toolbar; navigation then
        // just finishes.
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        if (toolbar != null) {
            with(toolbar) {
                title = this@CameraActivity.overlay?.title
                setNavigationOnClickListener(this@CameraActivity::onNavigationClick)
            }
        }
        val descriptionView = findViewById<TextView?>(R.id.text)
        descriptionView?.run {
            setTextOrHide(this@CameraActivity.overlay?.description)
        }
        validateButton?.setOnClickListener(this::onValidateClick)
        takePhotoButton?.setOnClickListener(this::onTakePhotoClick)
        deleteButton?.setOnClickListener(this::onDeleteClick)
    }

    private fun onNavigationClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onValidateClick(@Suppress("UNUSED_PARAMETER") view: View) {
        captureStillPicture()
    }

    private fun onTakePhotoClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Only swaps the UI to a frozen frame; no capture request is sent here.
        showCapturedState(true)
    }

    private fun onDeleteClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Restarts the camera from scratch: the old thread is quit and joined before resumeCamera
        // starts a fresh one and reopens the device.
        showCapturedState(false)
        closeCamera()
        stopBackgroundThread()
        resumeCamera()
    }

    override fun onResume() {
        super.onResume()
        resumeCamera()
    }

    override fun onPause() {
        // The device is closed while its handler thread is still alive, then the thread is
        // stopped.
        closeCamera()
        stopBackgroundThread()
        super.onPause()
    }

    private fun resumeCamera() {
        // Must run first because openCamera passes backgroundHandler to CameraManager.openCamera
        // for all device callbacks.
        startBackgroundThread()

        // If the SurfaceTexture is already available, open the camera now; otherwise wait
        // until the SurfaceTextureListener reports it.
        val textureView = textureView ?: return
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    /**
     * setupCameraOutputs has to come first because it fills cameraId, imageReader and previewSize,
     * which the open call, configureTransform and the later session all read.
     */
    private fun openCamera(width: Int, height: Int) {
        setupCameraOutputs(width, height)
        configureTransform(width, height)
        try {
            // If a previous open or close still holds the permit after 2.5 seconds, nothing is
            // opened and no error is reported.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                return
            }
            val cameraId = cameraId
            val cameraManager = cameraManager
            if (cameraId == null || cameraManager == null) {
                // No camera will be opened, so no device callback releases the lock.
                cameraOpenCloseLock.release()
                return
            }
            try {
                // On success the permit stays held until deviceStateCallback releases it; a thrown
                // exception (for example a SecurityException without camera permission) releases
                // it here and is reported by the outer catch.
                cameraManager.openCamera(cameraId, deviceStateCallback, backgroundHandler)
            } catch (e: Exception) {
                cameraOpenCloseLock.release()
                throw e
            }
        } catch (e: Exception) {
            SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, e.message)
        }
    }

    private fun closeCamera() {
        // Blocks until any in-flight open has reached a device callback, so a device cannot be
        // stored after it is closed here.
        cameraOpenCloseLock.acquire()
        try {
            // The session goes before the device, and the reader is closed last, once nothing can
            // still write into it.
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            imageReader?.close()
            imageReader = null
        } catch (e: InterruptedException) {
            SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, e.message)
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /**
     * Covers the case where resumeCamera ran before the TextureView had a surface.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            configureTransform(width, height)
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true
        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit
    }

    private val deviceStateCallback = object : CameraDevice.StateCallback() {
        // Every branch releases the permit first, matching the acquire in openCamera.
        override fun onOpened(device: CameraDevice) {
            cameraOpenCloseLock.release()
            cameraDevice = device
            createCameraPreview()
        }

        override fun onDisconnected(device: CameraDevice) {
            cameraOpenCloseLock.release()
            device.close()
            cameraDevice = null
        }

        override fun onError(device: CameraDevice, error: Int) {
            cameraOpenCloseLock.release()
            device.close()
            cameraDevice = null
            // Any device error ends the activity without a result.
            finish()
        }
    }

    /**
     * Walks every camera id, skipping front-facing lenses; each remaining camera overwrites
     * imageReader, previewSize and cameraId, so the last non-front camera in cameraIdList is the
     * one opened.
     */
    private fun setupCameraOutputs(width: Int, height: Int) {
        cameraManager = getSystemService(CAMERA_SERVICE) as? CameraManager
        cameraManager ?: return
        try {
            for (cameraId in cameraManager?.cameraIdList ?: return) {
                val characteristics = cameraManager?.getCameraCharacteristics(cameraId)

                // We don't use a front facing camera
                val cameraDirection = cameraManager?.getCameraCharacteristics(cameraId)?.get(CameraCharacteristics.LENS_FACING)
                if (cameraDirection == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue
                }
                val map = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                if (map != null) {
                    // For still image captures, we use the largest available size.
                    val largest = map.getOutputSizes(ImageFormat.JPEG)?.maxWithOrNull(AreaComparator())
                    if (largest != null) {
                        // Closes the reader made for an earlier camera in this loop, or from a
                        // previous open, before replacing it.
                        imageReader?.close()
                        imageReader = ImageReader.newInstance(
                            largest.width, largest.height,
                            ImageFormat.JPEG, /*maxImages*/2
                        )

                        // For a portrait display of 1080x2400 this gives a preview limit of 2400
                        // wide by 1080 tall.
                        val displaySize: Pair<Int, Int> = getDisplaySize()

                        // The display height bounds the preview width and the display width its height.
                        val maxPreviewWidth = displaySize.second
                        val maxPreviewHeight = displaySize.first
                        // The largest JPEG size is passed as the aspect ratio, so the preview
                        // matches the still image's framing.
                        previewSize = chooseOptimalSize(
                            map.getOutputSizes(SurfaceTexture::class.java),
                            width, height, maxPreviewWidth, maxPreviewHeight,
                            largest
                        )
                    }
                }

                this.cameraId = cameraId
            }
        } catch (e: CameraAccessException) {
            SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, e.message)
        }
    }

    /**
     * Called on the background thread from onOpened; builds a preview request on the TextureView
     * surface and opens a session with both that surface and the JPEG reader as outputs.
     */
    private fun createCameraPreview() {
        try {
            val texture = textureView?.surfaceTexture
            val size = previewSize
            if (size != null) {
                texture?.setDefaultBufferSize(size.width, size.height)
            }
            // This is the output Surface we need to start preview.
            val surface = Surface(texture)

            // We set up a CaptureRequest.Builder with the output Surface.
            previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder?.addTarget(surface)
            // With a null handler, the legacy call delivers session callbacks on the calling
            // thread's looper, which here is backgroundHandler's thread.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                @Suppress("DEPRECATION")
                cameraDevice?.createCaptureSession(
                    listOf(surface, imageReader?.surface),
                    sessionStateCallback,
                    null
                )
            } else {
                // Here, we create a CameraCaptureSession for camera preview.
                val configuration = safeLet(imageReader, backgroundHandler) { imageReader, backgroundHandler ->
                    SessionConfiguration(
                        SessionConfiguration.SESSION_REGULAR,
                        listOf(
                            OutputConfiguration(surface),
                            OutputConfiguration(imageReader.surface),
                        ),
                        HandlerExecutor(backgroundHandler.looper),
                        sessionStateCallback
                    )
                }
                // The SessionConfiguration path runs sessionStateCallback on backgroundHandler's
                // looper through an executor.
                cameraDevice?.createCaptureSession(configuration)
            }
        } catch (e: CameraAccessException) {
            SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, e.message)
        }
    }

    /**
     * Maps the rotated camera buffer onto the view: the buffer rect uses swapped preview
     * dimensions, is centred on the view, and is scaled to fill it. Example: a view of 1200x900
     * with preview 1280x960 gives scale = max(900/960, 1200/1280) = 0.9375.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        if (textureView != null && previewSize != null) {
            val rotation = displayRotation
            val matrix = Matrix()
            val viewRect = RectF(0F, 0F, viewWidth.toFloat(), viewHeight.toFloat())
            val bufferRect = previewSize?.let {
                RectF(0F, 0F, it.height.toFloat(), it.width.toFloat())
            }

            val centerX = viewRect.centerX()
            val centerY = viewRect.centerY()
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                bufferRect?.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
                previewSize?.let {
                    previewSize?.run {
                        val scale = max(
                            viewHeight.toFloat() / height,
                            viewWidth.toFloat() / width
                        )
                        matrix.postScale(scale, scale, centerX, centerY)
                    }
                }

                // ROTATION_90 (1) gives -90 degrees and ROTATION_270 (3) gives +90, turning the
                // sensor image upright.
                matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
            } else if (rotation == Surface.ROTATION_180) {
                // ROTATION_0 needs no matrix, so setTransform receives the identity.
                matrix.postRotate(180F, centerX, centerY)
            }
            textureView?.setTransform(matrix)
        }
    }

    private fun showCapturedState(enable: Boolean) {
        validateButton?.setVisible(enable)
        deleteButton?.setVisible(enable)
        takePhotoButton?.setVisible(!enable)
        textureView?.setVisible(!enable)
        if (enable) {
            // Snapshots the frame currently in the TextureView as the frozen preview shown until
            // validate or delete.
            capturedImageView?.setImageBitmap(textureView?.bitmap)
        }
        capturedImageView?.setVisible(enable)
    }

    /**
     * Returns the display size as (width, height).
     */
    private fun getDisplaySize(): Pair<Int, Int> {
        val size: Pair<Int, Int>
        // From Android S the current window bounds are used, which can be smaller than the
        // physical display in multi-window mode; older versions read the real display metrics,
        // including system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val bounds: Rect = windowManager.currentWindowMetrics.bounds
            size = Pair(bounds.width(), bounds.height())
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            size = Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
        return size
    }

    /**
     * Keeps sizes with the same aspect ratio that fit within maxWidth by maxHeight. Example:
     * aspect 4000x3000, max 2400x1080, view 1200x900 and choices 1920x1440, 1280x960, 640x480:
     * 1920x1440 is too tall, 1280x960 is big enough and 640x480 is not, so 1280x960 is returned.
     */
    private fun chooseOptimalSize(
        choices: Array<Size>?,
        textureViewWidth: Int, textureViewHeight: Int,
        maxWidth: Int, maxHeight: Int, aspectRatio: Size,
    ): Size? {
        // Collect the supported resolutions that are at least as big as the preview Surface
        val bigEnough = ArrayList<Size>()
        // Collect the supported resolutions that are smaller than the preview Surface
        val notBigEnough = ArrayList<Size>()

        val w = aspectRatio.width
        val h = aspectRatio.height
        choices?.forEach {
            // The ratio test uses integer arithmetic, so a size whose height isn't exactly
            // width*h/w is rejected.
            if (it.width <= maxWidth && it.height <= maxHeight && it.height == it.width * h / w) {
                if (it.width >= textureViewWidth && it.height >= textureViewHeight) {
                    bigEnough.add(it)
                } else {
                    notBigEnough.add(it)
                }
            }
        }

        return when {
            // Pick the smallest of those big enough. If there is no one big enough, pick the
            // largest of those not big enough.
            bigEnough.size > 0 -> Collections.min(bigEnough, AreaComparator())
            notBigEnough.size > 0 -> Collections.max(notBigEnough, AreaComparator())
            else -> if (choices != null) choices.first() else null
        }
    }

    /**
     * Initiate a still image capture.
     */
    private fun captureStillPicture() {
        // The listener is set on each capture and runs on the background thread.
        imageReader?.setOnImageAvailableListener(
            { onImageAvailable(it) },
            backgroundHandler
        )
        // The still request targets only the reader surface, so the preview surface gets no frame
        // from this capture.
        val captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)?.apply {
            imageReader?.surface?.let { addTarget(it) }
        }
        // The orientation is recomputed from the current display rotation at capture time, so
        // rotating the device between shots is handled.
        captureBuilder?.set(
            CaptureRequest.JPEG_ORIENTATION,
            safeLet(displayRotation, cameraId) { displayOrientation, id ->
                cameraManager?.getCameraCharacteristics(id)?.getJpegOrientation(displayOrientation)
            }
        )
        captureBuilder?.build()?.let {
            captureSession?.capture(
                it,
                captureCallback,
                backgroundHandler
            )
        }
    }

    /**
     * Runs on the background thread from the save task, and returns the launching intent itself
     * with the saved Uri under EXTRA_OUTPUT.
     */
    private val onImageSavedListener = object : ImageSavedListener {
        override fun onImageSaved(uri: Uri) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Saving goes through this factory interface; the default task writes under "/scans/" and
     * calls the listener only when a Uri is returned.
     */
    private val imageTaskFactory: ImageTaskFactory = DefaultImageTaskFactory()

    fun interface ImageSavedListener {
        fun onImageSaved(uri: Uri)
    }

    fun interface ImageTaskFactory {
        fun createSaveTask(image: Image, listener: ImageSavedListener): Runnable
    }

    /**
     * Retrieves the JPEG orientation from the specified screen rotation.
     *
     * @param rotation The screen rotation.
     * @return The JPEG orientation in degrees
     */
    private fun CameraCharacteristics.getJpegOrientation(rotation: Int): Int {
        if (rotation == -1) return 0
        val sensorOrientation = get(CameraCharacteristics.SENSOR_ORIENTATION)
        // Turns the Surface rotation index (0 to 3) into quarter turns to add. Example:
        // ROTATION_90 gives (4-1)%4 = 3; with a sensor of 90 that is 90 + 270 = 360, and
        // (360+360)%360 = 0.
        val deviceRotation: Int = (4 - rotation) % 4
        val orientation = if (sensorOrientation != null) sensorOrientation + deviceRotation * 90 else 0
        // Adding 360 before the modulo keeps the result within 0 to 359.
        return (orientation + 360) % 360
    }

    /**
     * Get the current [Surface] rotation.
     */
    private val displayRotation: Int?
        get() {
            // From Android R the activity's own display is used; a null display yields null, and
            // no JPEG orientation is computed from it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = display
                if (display != null) {
                    return display.rotation
                }
            } else {
                @Suppress("DEPRECATION")
                return windowManager.defaultDisplay.rotation
            }
            return null
        }

    /**
     * Called whenever a new image is [available][ImageReader.OnImageAvailableListener]. This saves the image to the file.
     */
    private fun onImageAvailable(imageReader: ImageReader) {
        // Takes one image from the reader, whose capacity is two; the save task receives it and
        // the listener then finishes the activity.
        val image = imageReader.acquireNextImage()
        backgroundHandler?.post(imageTaskFactory.createSaveTask(image, onImageSavedListener))
    }

    /**
     * Starts a background thread and its [Handler].
     */
    private fun startBackgroundThread() {
        // A new thread is created on every resume; backgroundHandler is bound to its looper.
        val thread = HandlerThread("CameraBackground")
        backgroundThread = thread
        thread.start()
        backgroundHandler = Handler(thread.looper)
    }

    /**
     * Stops the background thread and its [Handler].
     */
    private fun stopBackgroundThread() {
        // quitSafely lets messages that are already due run, and join then waits for the thread to
        // end before its reference is cleared.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
        } catch (e: InterruptedException) {
            SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, e.message)
        }
    }

    internal val sessionStateCallback = object : CameraCaptureSession.StateCallback() {
        override fun onConfigured(session: CameraCaptureSession) {
            // The camera is already closed
            cameraDevice ?: return
            captureSession = session

            // When the session is ready, we start displaying the preview.
            try {
                // Auto focus should be continuous for camera preview.
                previewRequestBuilder?.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                )

                // Finally, we start displaying the camera preview.
                val previewRequest = previewRequestBuilder?.build() ?: return
                // No per-frame callback is needed for preview; frames flow to the TextureView
                // until the session closes.
                captureSession?.setRepeatingRequest(
                    previewRequest,
                    null, backgroundHandler
                )
            } catch (e: CameraAccessException) {
                SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, e.message)
            }
        }

        // A failed configuration leaves the preview blank without a report.
        override fun onConfigureFailed(session: CameraCaptureSession) = Unit
    }

    companion object IntentFactory {

        /**
         * True only for intents built by createIntent, which sets this custom action.
         */
        fun isOverlayIntent(intent: Intent?): Boolean {
            return intent?.action == ACTION_IMAGE_CAPTURE_WITH_OVERLAY
        }

        /**
         * Extra holding the serialized [FormItemData] overlay.
         */
        private const val CAMERA_OVERLAY_EXTRA = "CAMERA_OVERLAY_EXTRA"
        private const val ACTION_IMAGE_CAPTURE_WITH_OVERLAY =
            "ACTION_IMAGE_CAPTURE_WITH_OVERLAY"
        private const val THEME_EXTRA = "THEME_EXTRA"

        fun createIntent(context: Context, overlay: FormItemData, themeId: Int? = null): Intent =
            SingleFragmentActivity.createIntent(
                context, CameraActivity::class.java,
                Bundle()
                    .withSerializable(CAMERA_OVERLAY_EXTRA, overlay)
                    .withSerializable(THEME_EXTRA, themeId)
            ).apply {
                action = ACTION_IMAGE_CAPTURE_WITH_OVERLAY
            }
    }

    /**
     * Compares two `Size`s based on their areas.
     */
    internal class AreaComparator() : java.util.Comparator<Size> {
        /**
         * Areas are computed in Long so that large width by height products cannot overflow Int;
         * signum reduces the difference to -1, 0 or 1.
         */
        override fun compare(lhs: Size, rhs: Size): Int =
            java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
    }

    /**
     * A [CameraCaptureSession.CaptureCallback] that does nothing.
     */
    private class NoOpCaptureCallback : CameraCaptureSession.CaptureCallback()
}
