/*
 * Gets one Uri from the camera or the document picker for a fragment and passes it to a callback.
 * start stores the callback and fragment in the companion and then launches this activity.
 * onCreate asks for the camera permission and launches the camera or picker. onActivityResult
 * turns the returned data into a Uri, calls the stored callback and finishes.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.util.ArrayList

class MediaPickerActivity : SingleFragmentActivity() {

    companion object {
        /**
         * Shared by all instances and replaced by each start call, so only the latest caller gets
         * a result.
         */
        private var resultCallback: ((Uri?) -> Unit)? = null
        private var permissionFragment: Fragment? = null

        /**
         * Starts the picker from [fragment]: the camera when [startCamera], else the document
         * picker for [mimeTypes]. [onResult] gets the picked or taken Uri, or null.
         */
        fun start(fragment: Fragment, startCamera: Boolean, mimeTypes: ArrayList<FileType>? = null,
                  overlay: FormItemData? = null, onResult: (Uri?) -> Unit) {
            resultCallback = onResult
            permissionFragment = fragment
            fragment.startActivity(Intent(fragment.requireContext(), MediaPickerActivity::class.java)
                .putExtra("SHOULD_START_CAMERA", startCamera)
                .putExtra("MIME_TYPES_EXTRA", mimeTypes)
                .putExtra("CAMERA_OVERLAY_EXTRA", overlay))
        }
    }

    private val shouldStartCamera: Boolean by lazy {
        intent?.extras?.getBoolean("SHOULD_START_CAMERA", false) ?: false
    }

    private val overlayExtra: FormItemData? by lazy {
        intent?.extras?.getSerializable("CAMERA_OVERLAY_EXTRA") as? FormItemData
    }

    private val mimeTypes: ArrayList<FileType>? by lazy {
        intent?.extras?.getSerializable("MIME_TYPES_EXTRA") as? ArrayList<FileType>
    }

    /**
     * Where the system camera writes its photo; set only by createCameraIntent's fallback and read
     * back for request 7857.
     */
    private var capturedUri: Uri? = null

    /**
     * The camera app may run while this activity is destroyed, so the output Uri is saved here and
     * restored in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capturedUri?.apply {
            outState.putParcelable("URI_CAPTURED_KEY", this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the camera or picker is already open, so nothing launches again; the
        // result comes to onActivityResult.
        if (savedInstanceState != null) {
            capturedUri = savedInstanceState.getParcelable("URI_CAPTURED_KEY")
        } else {
            PermissionChecker()
                .requestPermission(this, Manifest.permission.CAMERA)
                .subscribe { result ->
                    if (result.granted || !shouldStartCamera) {
                        launchCaptureOrPicker()
                    } else {
                        // The permission is asked even for the picker; only a denial on the camera
                        // path ends here, and the activity finishes without calling
                        // resultCallback.
                        EIApplication.getInstance().showDialog(
                            permissionFragment?.childFragmentManager ?: supportFragmentManager,
                            DialogHost2(result.name, result.granted)
                        )
                        finish()
                    }
                }
        }
    }

    private fun launchCaptureOrPicker() {
        try {
            if (shouldStartCamera) {
                startActivityForResult(createCameraIntent(), 7857)
            } else {
                startActivityForResult(createDocumentIntent(), 7856)
            }
        } catch (e: ActivityNotFoundException) {
            BundleHelper.logError(e, intent)
        }
    }

    private fun createCameraIntent(): Intent {
        // An overlay with a layout id opens CameraActivity; otherwise the system camera writes to
        // a new file under /scans/.
        return BundleHelper.safeLet(overlayExtra, overlayExtra?.layoutId) { data, layoutId ->
            CameraActivity.createIntent(this, data)
        } ?: run {
            // The authority is the package name, so a FileProvider with that authority must be
            // declared.
            capturedUri = FileProvider.getUriForFile(
                this,
                packageName,
                MediaUtils.createImageFile("/scans/")
            )
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, capturedUri)
            }
        }
    }

    private fun createDocumentIntent(): Intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        type = "*/*"
        putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes?.flatMap {
            it.value.split(";")
        }?.toTypedArray())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that is not OK, an unknown request code or a missing callback gives null.
        val uri: Uri? = when {
            resultCode != Activity.RESULT_OK -> null
            resultCode == Activity.RESULT_OK && resultCallback != null -> when (requestCode) {
                7856 -> data?.let {
                    it.data?.let { uri ->
                        if (BundleHelper.mimeTypeOf(uri) == "application/pdf") {
                            // PDFs keep the picked Uri with a lasting read grant; other types go
                            // through ScanHelper.resolveScanUri.
                            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            uri
                        } else {
                            ScanHelper.resolveScanUri(uri, this)
                        }
                    }
                }
                7857 -> {
                    if (CameraActivity.isOverlayIntent(data)) {
                        // CameraActivity returns its Uri in the result extras; otherwise the Uri
                        // saved before launch is used.
                        data?.extras?.get(MediaStore.EXTRA_OUTPUT) as? Uri
                    } else {
                        capturedUri?.let { ScanHelper.resolveScanUri(it, this) }
                    }
                }
                else -> null
            }
            else -> null
        }
        // The callback runs even with null, so a cancelled pick still reaches the caller.
        resultCallback?.invoke(uri)
        finish()
    }

}
