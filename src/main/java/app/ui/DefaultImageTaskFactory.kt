package app.ui

import android.media.Image

import java.io.IOException

import org.acra.ACRA

/**
 * Creates tasks that save an [Image] to the scans folder and report the saved file's uri.
 */
// ktlint-disable:max-line-length
internal class DefaultImageTaskFactory : CameraActivity.ImageTaskFactory {
    /**
     * Nothing is saved until the returned Runnable is run.
     */
    override fun createSaveTask(image: Image, listener: CameraActivity.ImageSavedListener): Runnable = Runnable { saveImage(image, listener) }

    private fun saveImage(image: Image, listener: CameraActivity.ImageSavedListener) {
        try {
            // The listener fires only when a uri is returned. An IOException is only reported, and
            // no result is set.
            MediaUtils.saveImage(image, "/scans/")?.let {
                listener.onImageSaved(it)
            }
        } catch (ex: IOException) {
            SilentExceptionReporter.report(ACRA.getErrorReporter(), ex, LogLevel.ERROR, null)
        }
    }
}
