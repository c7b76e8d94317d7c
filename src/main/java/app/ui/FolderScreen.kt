/*
 * Hosts FolderSelectionFragment in a single-fragment activity titled with folder_choose_title.
 * createIntent packs folder type, folder, sub-folder, user and context id under EXTRA_ keys into
 * one Bundle.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class FolderScreen : SingleFragmentActivity4(FolderSelectionFragment::class.java, {
    it.getString(R.string.folder_choose_title)
}) {
    companion object FolderLauncher {
        fun createIntent(
            packageContext: Context,
            folderType: FolderModel.FolderType,
            folder: Folder?,
            subFolder: SubFolder?,
            user: DocumentUser?,
            contextId: String?
        ): Intent {
            val arguments = Bundle()
                .put("EXTRA_CURRENT_FOLDER_TYPE", folderType)
                .put("EXTRA_CURRENT_FOLDER", folder)
                .put("EXTRA_CURRENT_SUB_FOLDER", subFolder)
                .put("EXTRA_CURRENT_USER", user)
                .put("EXTRA_CURRENT_CONTEXT_ID", contextId)
            // The same Bundle instance fills both argument positions, so each gets identical keys
            // and values.
            return SingleFragmentActivity.createIntent(packageContext, FolderScreen::class.java, arguments, arguments)
        }
    }
}
