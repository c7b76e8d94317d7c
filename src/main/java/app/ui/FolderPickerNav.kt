/*
 * Hosts SearchCriteriaFragment in a single-fragment activity titled with the select_folder string.
 * The companion's createIntent is the way in: it packs the caller's folder type, folder, user and
 * context id into a Bundle under the EXTRA_CURRENT_ keys that FolderSelectionFragment also reads.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class FolderPickerNav : SingleFragmentActivity4(
    SearchCriteriaFragment::class.java,
    { ctx -> ctx.getString(R.string.select_folder) }

) {

    companion object {
        fun createIntent(context: Context, currentFolderType: FolderModel.FolderType,
                         currentFolder: Folder?, currentUser: DocumentUser?, contextId: String?): Intent {
            val args = BundleHelper.putString(
                BundleHelper.putSerializable(
                    BundleHelper.putSerializable(
                        BundleHelper.putSerializable(Bundle(), "EXTRA_CURRENT_FOLDER_TYPE", currentFolderType),
                        "EXTRA_CURRENT_FOLDER", currentFolder),
                    "EXTRA_CURRENT_USER", currentUser),
                    "EXTRA_CURRENT_CONTEXT_ID", contextId)
            // The same Bundle is passed as both of the last two arguments.
            return SingleFragmentActivity.createIntent(context, FolderPickerNav::class.java, args, args)
        }
    }
}
