/*
 * Lets the user choose a folder type, folder or sub-folder and returns the choice to the calling
 * activity. The fragment fills the type spinner from DocumentsFragment.buildFolderTypes, and each
 * selection asks StreamCache for that type's folders. The response reaches
 * presenter.handleCommand, which stores the FolderState and rebuilds the rows. A click on a folder
 * with sub-folders expands or collapses it. Any other folder or sub-folder click, or choosing REC,
 * sets RESULT_OK with the choice and finishes the activity.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.ui.FolderModel.FolderType.DOC
import app.ui.FolderModel.FolderType.REC
import com.cm_prod.bad.R

@FragmentConfig(titleRes = R.string.folder_selection)
internal class FolderSelectionFragment() : RecyclerFragment2() {

    /**
     * The folder passed in by the caller; buildFolderItems uses it only to mark a leaf folder as
     * the selected one.
     */
    private val folderArgument by lazy { arguments?.getSerializable("EXTRA_CURRENT_FOLDER") as Folder? }
    private val userArgument by lazy { arguments?.getSerializable("EXTRA_CURRENT_USER") as DocumentUser? }
    private val contextId by lazy { arguments?.getString("EXTRA_CURRENT_CONTEXT_ID") }
    private val subFolderArgument by lazy { arguments?.getSerializable("EXTRA_CURRENT_SUB_FOLDER") as SubFolder? }

    /**
     * Replaced in onViewCreated and on every spinner selection; the router's reload lambda and the
     * result both read it.
     */
    private var folderType: FolderModel.FolderType = DOC
    /**
     * The expanded parent folder, whose sub-folders are listed under it; onItemClick toggles it.
     */
    private var currentFolder: Folder? = null
    /**
     * Assigned only in handleCommand; onItemClick rebuilds the rows from it without a new request.
     */
    private lateinit var folderData: FolderState

    private val spinnerHolder by lazy { view?.findViewById<ViewGroup>(R.id.spinner_holder) }
    private val spinner by lazy { view?.findViewById<Spinner>(R.id.lisa_form_item_input) }

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.common_spinner_recycler_layout

    /**
     * TimeSlotModule gets a lambda that re-requests the current folderType. FragmentSwitcher gets
     * a test for an empty foldersList in the response and the noDocs text.
     */
    @JvmField
    var presenter: BaseRouter = object : BaseRouter(
        TimeSlotModule(this, { openTypeSheet(folderType) }),
        ChildFragmentStrategy(this),
        FragmentSwitcher(
            this, { _, result -> isCollectionEmpty((result.response as FoldersListResponse).objects.foldersList) },
            { getString(R.string.noDocs ) }
        )
    ) {
        // The response is cast to FoldersListResponse, so any other response type throws here.
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            folderData = (result.response as FoldersListResponse).objects
            buildFolderItems(folderData)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called for the fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.important_menu, menu)
        MenuIconHelper.tintMenuIcons(menu, ContextCompat.getColor(requireContext(), R.color.palette_blue_tint))
        MenuIconHelper.setMenuButtonStyle(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The info action shows the move_doc_hint dialog and consumes the event; every other item
        // goes to super.
        return if (item.itemId == R.id.action_info) {
            showDialogSafely(this, DialogFactory2.showImportantMessage(
                    message = getString(R.string.move_doc_hint )) )
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset from arguments on each view creation, so the caller's folder starts out expanded.
        currentFolder = arguments?.getSerializable("EXTRA_CURRENT_FOLDER") as Folder?
        folderType = readFolderType()

        val folders = DocumentsFragment.buildFolderTypes(context, userArgument)
        spinner?.adapter = ListSpinnerAdapter(folders.map { TitleIconBinder(it) })
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The getItem result is force-unwrapped; a type of null falls back to DOC.
                val first = parent?.adapter?.getItem(position)!! as TitleIconBinder
                folderType = first.item.type ?: DOC
                // REC shows no folder list: choosing it returns at once with a null folder and
                // sub-folder. Other types clear the old rows before requesting new ones.
                if (folderType == REC) setResultAndFinish(folderType, null, null) else {
                    clearItems()
                    openTypeSheet(folderType)
                } }

            override fun onNothingSelected(parent: AdapterView<*>?) {} }
        spinner?.setSelection(folders.indexOfFirst { it.type == folderType })

        // The also applies only to the else branch. With one type or fewer, the spinner is hidden
        // and the listener is called by hand for position 0 to load that type.
        if (folders.size > 1) spinnerHolder?.setVisible(true)
        else spinnerHolder?.setVisible(false) .also {
            spinner?.onItemSelectedListener
                ?.onItemSelected(spinner, null, 0, 0) }
    }

    /**
     * A missing type becomes DOC, and so does REC. This way the fragment never starts on the type
     * whose selection finishes the activity.
     */
    private fun readFolderType() = (arguments?.getSerializable("EXTRA_CURRENT_FOLDER_TYPE")
            as FolderModel.FolderType? ?: DOC).let { if (it == REC) DOC else it }

    /**
     * Each folder yields one row. A folder with sub-folders gives TOP if it is currentFolder, else
     * PARENT. A folder without gives EMPTY_SELECTED if it equals folderArgument, else EMPTY. An
     * expanded folder's sub-folders follow it. Example: A (2 subs, expanded) and B (none, not
     * passed in) give TOP A, SUB, SUB, EMPTY B.
     */
    private fun buildFolderItems(folders: FolderState) {
        val items = mutableListOf<PagingItem>()
        folders.foldersList.forEach {

            if (it.subFoldersList.isNotEmpty()) {
                if (currentFolder == it) items.add(PagingItem(
                    ITEM_TOP_FOLDER_TYPE, it, selected = true))
                else items.add(PagingItem(ITEM_PARENT_FOLDER_TYPE, it, selected = true)) }

            else {
                if (folderArgument == it) items.add(PagingItem(
                    ITEM_EMPTY_SELECTED_FOLDER, it, selected = true))
                else items.add(PagingItem(ITEM_EMPTY_FOLDER_TYPE, it, selected = true)) }

            if (currentFolder == it) it.subFoldersList.forEach { sub ->
                if (subFolderArgument == sub) items.add(
                    PagingItem(ITEM_SELECTED_SUB_FOLDER_TYPE,
                    sub, selected = true)) else
                        items.add(PagingItem(ITEM_SUB_FOLDER_TYPE, sub, selected = true)) } }

        // With no folders, one noDocs string row is shown; onItemClick ignores it because it is
        // neither a Folder nor a SubFolder.
        if (items.isEmpty()) items.add(PagingItem(ITEM_EMPTY_FOLDER_TYPE,
            getString(R.string.noDocs ), selected = false ))
        replaceItems(ArrayList(items))

    }

    /**
     * The else branch covers ITEM_EMPTY_SELECTED_FOLDER.
     */
    override fun createViewHolder(viewType: Int): ListItemView {
        return when (viewType) {
            ITEM_EMPTY_FOLDER_TYPE -> FolderItem2(context, FolderItem2.FolderState.FOLDER)
            ITEM_PARENT_FOLDER_TYPE -> FolderItem2(context, FolderItem2.FolderState.PARENT_FOLDER)
            ITEM_SUB_FOLDER_TYPE -> FolderItem2(context, FolderItem2.FolderState.SUB_FOLDER)
            ITEM_TOP_FOLDER_TYPE -> FolderItem2(context, FolderItem2.FolderState.PARENT_FOLDER_SELECTED)
            ITEM_SELECTED_SUB_FOLDER_TYPE -> FolderItem2(context, FolderItem2.FolderState.SUB_FOLDER_SELECTED)
            else -> FolderItem2(context, FolderItem2.FolderState.FOLDER_SELECTED)
        }
    }

    /**
     * An empty string stands in for the user number when there is no user. The response goes to
     * presenter.
     */
    private fun openTypeSheet(type: FolderModel.FolderType) {
        StreamCache.requestStream(SearchRequests().getFolderContent(type, userArgument?.number ?: ""
            , contextId), presenter) }

    /**
     * Clicking the expanded folder collapses it and clicking another expands it, so at most one is
     * open. A leaf folder is returned directly. A sub-folder is returned together with
     * currentFolder as its parent.
     */
    override fun onItemClick(item: Any?, holder: ItemViewHolder, wrapper: PagingItem) {
        if (item is Folder) {
            if (!isCollectionEmpty(item.subFoldersList)) {
                currentFolder = if (currentFolder != null && currentFolder == item) null else item
                buildFolderItems(folderData) } else
                    setResultAndFinish(folderType, item, null) }
        else if (item is SubFolder) setResultAndFinish(folderType, currentFolder, item)
    }

    /**
     * The result uses the same keys the fragment reads its arguments from, then the host activity
     * is finished.
     */
    private fun setResultAndFinish(type: FolderModel.FolderType, folder: Folder?, subFolder: SubFolder?) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtras(
            BundleHelper.putSerializable(
                BundleHelper.putSerializable(
                    BundleHelper.putSerializable(Bundle(), "EXTRA_CURRENT_FOLDER_TYPE", type),
                    "EXTRA_CURRENT_FOLDER", folder),
                "EXTRA_CURRENT_SUB_FOLDER", subFolder)
        )); activity?.finish() }



    /**
     * Distinct negative view-type ids; createViewHolder maps each to a FolderItem2 state.
     */
    companion object {
        const val ITEM_EMPTY_FOLDER_TYPE = -5503
        const val ITEM_SELECTED_SUB_FOLDER_TYPE = -5505
        const val ITEM_TOP_FOLDER_TYPE = -5504
        const val ITEM_EMPTY_SELECTED_FOLDER = -5506
        const val ITEM_SUB_FOLDER_TYPE = -5502
        const val ITEM_PARENT_FOLDER_TYPE = -5501 } }
