package app.ui

import android.content.Context
import android.os.Bundle
import com.cm_prod.bad.R

class DocsFolderPickerNav : SingleFragmentActivity4(
    DocumentsFragment::class.java, { _ ->
        getDecodedString(R.string.move_doc_title)
    }
) {

    companion object {
        /**
         * The folder reference and the type may both be null; they travel as the fragment's
         * arguments under the DOCS_ keys.
         */
        fun createIntent(ctx: Context, currentFolderReference: String?, currentFolderType: FolderModel.FolderType?)
                : android.content.Intent {

            val extras = BundleHelper.putSerializable(
                BundleHelper.putString(Bundle(), "DOCS_CURRENT_FOLDER_REF_EXTRA", currentFolderReference),
                "DOCS_CURRENT_FOLDER_TYPE_EXTRA", currentFolderType)

            return SingleFragmentActivity.createIntent(ctx, DocsFolderPickerNav::class.java, fragmentExtras = extras)
        }
    }
}
