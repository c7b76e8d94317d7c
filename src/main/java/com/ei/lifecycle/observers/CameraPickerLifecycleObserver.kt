package com.ei.lifecycle.observers

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import app.ui.FormItemData
import app.ui.OutputUriContract

/**
 * Both launchers are lateinit and registered only in onCreate, so the launch methods throw if
 * called before the owner's onCreate.
 */
class CameraPickerLifecycleObserver(
    private val activityResultRegistry: ActivityResultRegistry,
    private val overlayConfig: Int?,
    private var onImageSelected: ((Uri?) -> Unit)?
) : DefaultLifecycleObserver {

    private lateinit var cameraOverlayLauncher: ActivityResultLauncher<FormItemData>
    private lateinit var classicCameraLauncher: ActivityResultLauncher<Uri>
    /**
     * TakePicture reports only a Boolean, so the target uri is kept here, and in the owner's saved
     * state when it is a SavedStateRegistryOwner, to hand back on success after a recreation too.
     */
    private var pendingUri: Uri? = null
    private var index = 0

    private companion object {
        private val keys = RegistryKeyIndex()
    }

    /**
     * One index from RegistryKeyIndex, in both keys, keeps two observers on the same registry from
     * sharing a result slot.
     */
    override fun onCreate(owner: LifecycleOwner) {
        index = keys.take(activityResultRegistry)
        (owner as? SavedStateRegistryOwner)?.savedStateRegistry?.run {
            pendingUri = consumeRestoredStateForKey("classic_camera_picker$index")?.getParcelable("uri")
            registerSavedStateProvider("classic_camera_picker$index") { bundleOf("uri" to pendingUri) }
        }
        // Overlay camera launcher
        cameraOverlayLauncher = activityResultRegistry.register(
            "camera_overlay_picker$index",
            owner,
            OutputUriContract(overlayConfig)
        ) { onImageSelected?.invoke(it) }

        // Classic camera launcher
        classicCameraLauncher = activityResultRegistry.register(
            "classic_camera_picker$index",
            owner,
            ActivityResultContracts.TakePicture()
        ) { success ->
            onImageSelected?.invoke(if (success) pendingUri else null)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        cameraOverlayLauncher.unregister()
        classicCameraLauncher.unregister()
        keys.release(activityResultRegistry, index)
    }

    fun launchOverlayPicker(formItemData: FormItemData, onImageSelected: ((Uri?) -> Unit)? = null) {
        // A non-null callback replaces the stored one for every later result, including the other
        // launcher's; null keeps the previous one.
        onImageSelected?.let { this.onImageSelected = it }
        cameraOverlayLauncher.launch(formItemData)
    }

    /**
     * Launches the camera to take a picture into [uri]; the callback gets [uri] on success, else null.
     */
    fun launchCameraCapture(uri: Uri, onImageSelected: ((Uri?) -> Unit)? = null) {
        // Same replacement rule as launchOverlayPicker. The shared callback may already have been
        // swapped by that method.
        onImageSelected?.let { this.onImageSelected = it }
        pendingUri = uri
        classicCameraLauncher.launch(uri)
    }
}
