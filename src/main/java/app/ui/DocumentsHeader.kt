/*
 * Header for a documents list that shows the selected folder name and holder label, and adds two
 * controls once a third-party request answers. Both icons start hidden. Any answer, even a
 * failure, reveals the change-folder icon, which calls onChangeFolder. A successful
 * ThirdPartyListResponse with more than one user also reveals a change-user icon, whose popup menu
 * reports the chosen user through onFolderSelected.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import com.cm_prod.bad.R

class DocumentsHeader(
    val context: Context,
    var selectedFolder: Pair<DocumentUser, String>?,
    val onFolderSelected: (DocumentUser) -> Unit,
    val onChangeFolder: () -> Unit
) : ListItem3(R.layout.re_molecule_documents_header) {

    private val folderNameView: TextView? by viewOf(R.id.folder)
    private val holderNameView: TextView? by viewOf(R.id.holder)
    private val changeFolderIconView: ImageView? by viewOf(R.id.change_folder_icon)
    private val changeUserIconView: ImageView? by viewOf(R.id.change_user_icon)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)

        folderNameView?.let {
            // With no selected folder, a fixed fallback text is shown instead of hiding the view.
            // The holder line, however, is handled by setTextOrHide with a possibly null label.
            ViewUtils.setTextOrHide(it, selectedFolder?.second ?: "Aucun dossier sélectionné")
        }

        holderNameView?.let {
            ViewUtils.setTextOrHide(it, selectedFolder?.first?.label)
        }

        changeFolderIconView?.let { ViewUtils.setVisible(it, false) }
        changeUserIconView?.let {
            ViewUtils.setVisible(it, false)
            // The click listener is cleared, so an icon that stays hidden carries no stale
            // handler.
            it.setOnClickListener(null)
        }

        StreamCache.requestStream(
            SearchRequests().getThirds(),
            object : ResultCallback2 {
                override fun onResult(key: StreamKey, result: ApiResult) {
                    changeFolderIconView?.let { ViewUtils.setVisible(it, true) }
                    changeFolderIconView?.setOnClickListener { onChangeFolder() }

                    (result as? SuccessResult)?.response?.let { response ->
                        (response as? ThirdPartyListResponse)?.objects?.let { users ->
                            if (users.size > 1) {
                                changeUserIconView?.let { ViewUtils.setVisible(it, true) }
                                changeUserIconView?.setOnClickListener {
                                    val popup = PopupMenu(context, changeUserIconView)
                                    users.forEach { user ->
                                        popup.menu.add(0, user.number.hashCode(), 0, user.label)
                                    }
                                    popup.setOnMenuItemClickListener { item ->
                                        users.find { item.itemId == it.number.hashCode() }?.let {
                                            onFolderSelected(
                                                it
                                            )
                                        }
                                        // Returning true marks the menu click as handled, even
                                        // when no user matched.
                                        true
                                    }
                                    popup.show()
                                }
                            }
                        }
                    }
                }
            }
        )

        return view
    }
}
