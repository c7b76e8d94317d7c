/*
 * Stores the folder half of a combined response, keeps or replaces the selected folder, then
 * passes the criteria half to the criteria handler.
 */
package app.ui

class FolderResponseHandler(private val owner: SearchCriteriaFragment, handler: CallbackDialogSpec, loader: SubscriptionHolder) :
    BaseRouter(handler, loader) {

    override fun handleCommand(key: StreamKey, list: SuccessResult) {
        with(owner) {
            folderType = currentFolderType

            val folders = (list.response as? Pair<SuccessResult, SuccessResult>)?.first?.response as? FoldersListResponse?
            foldersList = folders?.objects

            // Keeps the folder only if its reference is in the new list; else takes the first,
            // null when empty.
            if (!(foldersList?.foldersList?.any { it.reference == folder?.reference } ?: false)) {
                folder = foldersList?.foldersList?.firstOrNull()
            }

            createSubFolderHandler().handleCommand(key, (list.response as? Pair<SuccessResult, SuccessResult>)?.second ?: SuccessResult(null))
        }
    }
}
