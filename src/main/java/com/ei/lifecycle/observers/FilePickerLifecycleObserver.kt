/*
 * Wraps a file picker in a lifecycle observer: onCreate registers the launcher under a key indexed
 * per registry, launchFilePicker starts it, and onDestroy unregisters it and returns the index.
 * Launching before onCreate fails, since the launcher is lateinit.
 */
package com.ei.lifecycle.observers

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.FileType
import app.ui.MimeTypeGetContent

class FilePickerLifecycleObserver(
    private val activityResultRegistry: ActivityResultRegistry,
    private val filters: List<FileType>,
    private var onFileSelected: ((Uri) -> Unit)? = null
) : DefaultLifecycleObserver {

    private lateinit var filePickerLauncher: ActivityResultLauncher<String>
    private var index = 0

    private companion object {
        private val keys = RegistryKeyIndex()
    }

    override fun onCreate(owner: LifecycleOwner) {
        index = keys.take(activityResultRegistry)
        // A null uri is dropped, so the callback only ever receives a picked file.
        filePickerLauncher = activityResultRegistry.register(
            "file_picker$index", owner, MimeTypeGetContent(filters)
        ){ uri -> uri?.let { onFileSelected?.invoke(it) } }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        filePickerLauncher.unregister()
        keys.release(activityResultRegistry, index)
    }

    fun launchFilePicker(onFileSelected: ((Uri) -> Unit)? = null) {
        // A given callback replaces the stored one for this and later picks; null keeps the old
        // one.
        onFileSelected?.let { this.onFileSelected = it }
        filePickerLauncher.launch("*/*")
    }
}
