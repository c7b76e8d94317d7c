package com.ei.lifecycle.observers

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.FileType
import app.ui.MimeTypeGetContent
import java.util.WeakHashMap

/**
 * The launcher exists only after the owner's onCreate, and launchFilePicker throws before then.
 */
class FilePickerLifecycleObserver(
    private val activityResultRegistry: ActivityResultRegistry,
    private val filters: List<FileType>,
    private var onFileSelected: ((Uri) -> Unit)? = null
) : DefaultLifecycleObserver {

    private lateinit var filePickerLauncher: ActivityResultLauncher<String>
    private var index = 0

    private companion object {
        private val keysInUse = WeakHashMap<ActivityResultRegistry, MutableSet<Int>>()
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The lowest index that no live observer of this registry holds lets several observers share
        // one registry without colliding, and stays the same when the owner is recreated and registers
        // in the same order.
        val inUse = keysInUse.getOrPut(activityResultRegistry) { mutableSetOf() }
        index = (0..Int.MAX_VALUE).first { inUse.add(it) }
        filePickerLauncher = activityResultRegistry.register(
            "file_picker$index", owner, MimeTypeGetContent(filters)
        ){ uri -> uri?.let { onFileSelected?.invoke(it) } }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        filePickerLauncher.unregister()
        keysInUse[activityResultRegistry]?.remove(index)
    }

    fun launchFilePicker(onFileSelected: ((Uri) -> Unit)? = null) {
        // A non-null callback replaces the stored one for all later results. Null keeps it.
        onFileSelected?.let { this.onFileSelected = it }
        filePickerLauncher.launch("*/*")
    }
}
