/*
 * Shared defaults for scan items: a permission denial opens a permission dialog, pickers accept
 * images only, and camera results are downscaled into a file under /scans/, giving null after any
 * error is passed to ViewUtils.ImageAsset.info.
 */
package app.ui

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager

object ScanHelper {
    val pickerInvoker: (FragmentManager, DialogHost2) -> Unit = { fm, permission ->
        PermissionDialogs.showPermissionDialog(fm, permission)
    }

    val mediaTypes: List<FileType> = listOf(FileType.IMAGE)

    fun resolveScanUri(uri: Uri, context: Context): Uri? =
        try {
            MediaUtils.downscaleImageToFile(context, "/scans/", uri)
        } catch (err: Throwable) {
            ViewUtils.ImageAsset.info(err)
            null
        }
}
