/*
 * Shows one user's document files for a chosen folder as a list grouped by date, pages through it,
 * and downloads a tapped file as a PDF. onViewCreated either loads content at once or first
 * resolves a folder reference through two chained requests that end in FoldersLoader. loadContent
 * then runs a search built from the arguments or loads the first page. Responses reach
 * handleResponse through DocumentsRecyclerController, and handleResponse merges them with the rows
 * already shown. The fragment and its nested routers share the selection fields (user, folderType,
 * currentFolder, currentSubFolder, contextId), and the header, setUser and onActivityResult change
 * them before reloading.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64InputStream
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R

@FragmentLayout(layoutId = R.string.documents_fragment_layout)
class DocumentsFragment: RecyclerFragment2() {
    private var currentFolder: Folder? = null
    private var currentSubFolder: SubFolder? = null
    /**
     * Set only from a UserSessionResponse in handleResponse.
     */
    private var folderPage: FolderModel? = null
    /**
     * Folder reference read from the arguments; FoldersLoader matches it against the fetched
     * folder list to pick currentFolder.
     */
    private var currentFolderRef: String? = null
    private var contextId: String? = null
    /**
     * Together with a folderType other than REC, this gates canHandle for fetching the next page;
     * loadPage clears it when page 1 starts.
     */
    private var hasMorePages: Boolean = false
    /**
     * Holder inflated from the stub in onViewCreated; the header view lives here and is cleared on
     * each first-page load.
     */
    private var container: ViewGroup? = null
    private var user: DocumentUser? = null
    /**
     * Filled only by updateEmptyView; hasSearchCriteria checks the arguments instead of this
     * field.
     */
    private var searchCriteria: ArrayList<SearchCriterion>? = null
    private var folderType: FolderModel.FolderType = FolderModel.FolderType.REC
    /**
     * Page number of the last response; used to tag files with pageIndex and to compute the page
     * onRefreshed asks for.
     */
    private var currentPage: Int = 1

    /**
     * Built on first access, and null if recyclerView is null then. Its FragmentSwitcher predicate
     * is true only in search mode when the returned files list is empty, paired with the
     * empty-folder text.
     */
    private val recyclerController: RecyclerScreen? by lazy {
        recyclerView?.let {
            DocumentsRecyclerController(it, this, TimeSlotModule(this,
                { loadPage() }),
                PageFragmentAction(this, R.layout.re_fragment_documents_list_shimmer), FragmentSwitcher(this,
                { key, result -> hasSearchCriteria() && (result.response as? FilesListResponse)?.filesPage?.filesList?.isEmpty() == true },
                { getString(R.string.re_empty_folders_list) }
            )).also { controller -> addDecoration(controller) }
        }
    }

    /**
     * openFile sets currentFile and appendix on this router before each request, because
     * handleCommand reads them when the response arrives.
     */
    private val pdfLoader = PdfLoader(this, CallbackDialogSpec(this), ChildFragmentStrategy(this))
    /**
     * The lambda given to this dialog spec calls loadContent.
     */
    private val foldersLoader = FoldersLoader(this, CallbackDialogSpec(this){
        loadContent()
    }, ChildFragmentStrategy(this))

    override fun hasDivider(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for Android to call onCreateOptionsMenu and onPrepareOptionsMenu on this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast leaves container null if the inflated view is not a ViewGroup, and then no
        // header is attached.
        container = view.findViewById<ViewStub>(R.id.lisa_holder_stub).inflate() as? ViewGroup
        currentFolderRef = arguments?.getString("DOCS_CURRENT_FOLDER_REF_EXTRA")
        // With no folder reference, load content directly. With one, take the folder type from the
        // arguments (REC by default) and resolve the reference through loadFolders first.
        if(currentFolderRef.isNullOrEmpty())
            loadContent()
        else{
            folderType = arguments?.getSerializable("DOCS_CURRENT_FOLDER_TYPE_EXTRA") as? FolderModel.FolderType ?: FolderModel.FolderType.REC
            loadFolders(folderType)
        }
    }

    /**
     * Search mode sets the title and runs the search request in updateEmptyView; otherwise the
     * first page is loaded.
     */
    private fun loadContent(){
        if(hasSearchCriteria()){
            activity?.setTitle(getString(R.string.re_search_in_archive))
            updateEmptyView()
        }
        else
            loadPage()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_documents, menu)
        MenuIconHelper.tintMenuIcons(menu, ContextCompat.getColor(requireContext(), R.color.re_white))
        MenuIconHelper.decorateMenuLater(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Shown only when the feature is on and not already in search mode; otherwise the item
        // keeps whatever visibility the menu resource gives it.
        if(FeatureFlags.isSearchEnabled() && !hasSearchCriteria())
            menu.findItem(R.id.action_search)?.isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.action_search -> {
                // Started without a request code, so this path returns nothing through
                // onActivityResult.
                startActivity(FolderPickerNav.createIntent(context, folderType, currentFolder, user, contextId))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            // 54321 is the request code the header uses to start FolderScreen in handleResponse.
            54321 -> if(resultCode == Activity.RESULT_OK){
                val newFolderType = data?.getSerializableExtra("EXTRA_CURRENT_FOLDER_TYPE") as FolderModel.FolderType? ?: FolderModel.FolderType.REC
                val newFolder = data?.getSerializableExtra("EXTRA_CURRENT_FOLDER") as Folder?
                val newSubFolder = data?.getSerializableExtra("EXTRA_CURRENT_SUB_FOLDER") as SubFolder?
                if(newFolderType != folderType ||
                    (currentFolder != newFolder) ||
                    (currentSubFolder != newSubFolder)
                ){
                    // Reloads only when the type, folder or subfolder changed. Choosing REC drops
                    // both folders even if some were returned, so loadPage falls back to its fixed
                    // reference.
                    folderType = newFolderType
                    if(newFolderType == FolderModel.FolderType.REC){
                        currentFolder = null
                        currentSubFolder = null
                    }
                    else {
                        currentFolder = newFolder
                        currentSubFolder = newSubFolder
                    }
                    loadPage()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }


    }

    /**
     * Fetches third parties, keeps the first as user, then requests folder content for that user's
     * number, routed to foldersLoader. An error goes straight to loadContent, and other result
     * kinds are ignored.
     */
    private fun loadFolders(folderType: FolderModel.FolderType){
        StreamCache.requestStream(SearchRequests().getThirds(), object: ResultCallback2{
            override fun onResult(key: StreamKey, result: ApiResult) {
                when(result){
                    is SuccessResult -> {
                        user = (result.response as? ThirdPartyListResponse)?.objects?.firstOrNull()

                        StreamCache.requestStream(SearchRequests().getFolderContent(folderType, user?.number ?: "", contextId), foldersLoader)
                    }
                    is ErrorResult -> loadContent()
                    else -> {}
                }
            }
        })
    }

    /**
     * Despite the name, this runs the search. It reads every selection field from the arguments,
     * defaulting the type to DOC rather than REC. It then requests folders with the search
     * criteria and no page number.
     */
    private fun updateEmptyView(){
        user = arguments?.getSerializable("EXTRA_CURRENT_USER") as DocumentUser?
        contextId = arguments?.getString("EXTRA_CURRENT_CONTEXT_ID")
        folderType = arguments?.getSerializable("EXTRA_CURRENT_FOLDER_TYPE") as FolderModel.FolderType? ?: FolderModel.FolderType.DOC
        currentFolder = arguments?.getSerializable("EXTRA_CURRENT_FOLDER") as? Folder
        currentSubFolder = arguments?.getSerializable("EXTRA_CURRENT_SUB_FOLDER") as? SubFolder
        searchCriteria = arguments?.getSerializable("EXTRA_CURRENT_SEARCH_CRITERIA") as ArrayList<SearchCriterion>?
        StreamCache.requestStream(SearchRequests().getFolders(user, folderType, currentSubFolder?.reference ?: currentFolder?.reference, searchCriteria = searchCriteria), recyclerController)
    }

    /**
     * Page 1 clears the rows and header and invalidates the menu so onPrepareOptionsMenu runs
     * again. Later pages keep the rows, because handleResponse merges new files with the
     * adapter's.
     */
    private fun loadPage(page: Int = 1){
        if(page == 1){
            hasMorePages = false
            clearItems()
            container?.removeAllViews()
            activity?.invalidateOptionsMenu()
        }
        // The reference comes from the subfolder first, then the folder, then a fixed fallback.
        StreamCache.requestStream(SearchRequests().getFolders(user, folderType, currentSubFolder?.reference ?: currentFolder?.reference ?: "XXXXXX", page), recyclerController)
    }

    /**
     * A session response seeds the whole selection state from its initial page. A files-list
     * response only updates paging and supplies files.
     */
    private fun handleResponse(response: Any?) {
        lateinit var files: ArrayList<FileItem>

        when(response){
            is UserSessionResponse -> {
                folderPage = response.session.iniResponse
                currentPage = response.session.iniResponse.currentPage
                hasMorePages = response.session.iniResponse.haveContinuation()
                folderType = response.session.iniResponse.folderType
                currentFolder = response.session.iniResponse.foldersList?.firstOrNull()
                contextId = response.session.iniResponse.idContext
                user = response.session.currentUser
                files = response.session.iniResponse.filesList
            }
            is FilesListResponse -> {
                currentPage = response.filesPage.currentPage
                hasMorePages = response.filesPage.haveContinuation()
                files = response.filesPage.filesList
            }
        }

        // Tags each new file with the page it came from.
        files.forEach {
            it.pageIndex = currentPage
        }
        // Collects the files already shown; date rows and other non-FileItem payloads are dropped,
        // and null adapter items give an empty list. For example, 3 shown files plus 2 new ones
        // give 5, which are all regrouped.
        val previousValues = adapter.items?.mapNotNull { it.payload as? FileItem }.let {
            val l = arrayListOf<FileItem>()
            it?.let(l::addAll)
            l
        }
        previousValues.addAll(files)
        val items = arrayListOf<PagingItem>()
        // The header is built only on the first page outside search. Its label falls back from
        // subfolder name to folder name to the folder type's label, and its pair is null when
        // there is no user.
        if(!hasSearchCriteria() && currentPage == 1) {
            val header = DocumentsHeader(context,
                user?.let { it to (currentSubFolder?.name ?: currentFolder?.name ?: FolderItem(context, folderType).label) },
                { setUser(it) }
            ) {
                // The result comes back to onActivityResult under 54321.
                startActivityForResult(FolderScreen.createIntent(context, folderType, currentFolder, currentSubFolder, user, contextId), 54321)
            }

            safeLet(container, layoutInflater) { group, inflater ->
                group.removeAllViews()
                group.addView(header.onCreateView(inflater, group))
            }
        }

        // Rebuilds every row from the merged list, so replaceItems swaps the adapter's whole
        // content.
        groupByDate(previousValues, items)

        replaceItems(items)
    }

    /**
     * groupBy keeps the order in which keys first appear, so groups follow the list order. Each
     * group starts with a -1500 date row. One file gets -5504. Two files get -5505 then -5506.
     * Three files on one date give -1500, -5505, -5507, -5506.
     */
    private fun groupByDate(files: ArrayList<FileItem>, items: ArrayList<PagingItem>){
        if(files.isNotEmpty()) {
            files.groupBy { it.fileDate.date }.forEach {
                items.add(PagingItem(-1500, DateValue(it.key.time).format(DateValue.LITTERAL_FULL_DATE_FORMATTER, ""), false))
                if(it.value.size == 1)
                    items.add(PagingItem(-5504, it.value.first(), true))
                else if(it.value.size==2) {
                    items.add(PagingItem(-5505, it.value.first(), true))
                    items.add(PagingItem(-5506, it.value.last(), true))
                }
                else{
                    items.add(PagingItem(-5505, it.value.first(), true))
                    it.value.subList(1, it.value.size - 1).forEach { file -> items.add(PagingItem(-5507, file, true)) }
                    items.add(PagingItem(-5506, it.value.last(), true))
                }
            }
        }
        else if(adapter.items?.isEmpty() == true) {
            items.add(PagingItem(-1500, getString(R.string.re_empty_folders_list), false))
        }
    }

    /**
     * -1500 rows are date subheaders; every other type goes to AnnexListView with its type.
     */
    override fun createViewHolder(viewType: Int): ListItemView? {
        return when(viewType) {
            -1500 -> DateSubheaderHolder(context)
            else -> AnnexListView(context, viewType)
        }
    }

    /**
     * -5508 rows carry a FileAnnex, which opens with its parent file; other rows open their
     * FileItem. Payloads of any other type, such as a date row's text, do nothing.
     */
    override fun onItemClick(item: Any?, view: ItemViewHolder, host: PagingItem) {
        when(host.viewType){
            -5508 -> {
                val annex = item as? FileAnnex
                if(annex != null) {
                    openFile(annex.annexOf, annex)
                }
            }
            else -> {
                val file = item as? FileItem
                if(file != null)
                    openFile(file)
            }
        }
    }

    /**
     * Acts only when the user number differs. The selection then goes back to REC with no folders,
     * and page 1 is reloaded.
     */
    private fun setUser(newUser: DocumentUser) {
        if(newUser.number != user?.number){
            user = newUser
            currentFolder = null
            currentSubFolder = null
            folderType = FolderModel.FolderType.REC
            loadPage()
        }
    }

    /**
     * Nothing is requested without a user. The loader's fields are set before the request so the
     * response can name the file.
     */
    private fun openFile(currentFile: FileItem, appendix: FileAnnex? = null) {
        safeLet(user, currentFile) { user, fileItem ->
            pdfLoader.currentFile = currentFile
            pdfLoader.appendix = appendix
            StreamCache.requestStream(SearchRequests().getFile(user, folderType, currentSubFolder?.reference ?: currentFolder?.reference ?: "XXXXXX", fileItem, appendix, contextId, searchCriteria), pdfLoader)
        }
    }


    /**
     * Decodes the base64 text as a stream with default flags. The name is "DVI-" plus the file
     * label, then " - " and labelCompl when not blank, then " - " and the appendix label when not
     * blank, before the replacements. For example, label "A/B" with labelCompl "x" gives
     * "DVI-A_B_-_x.pdf".
     */
    private fun savePdf(file: FileItem, appendix: FileAnnex?, base64Pdf: String){
        val iStream = Base64InputStream(base64Pdf.byteInputStream(), 0)
        var fileName = "DVI-${file.fileLabel}"
        file.labelCompl.let{ value -> if(value.isNullOrBlank()) null else value }?.let { fileName = "$fileName - $it" }
        val label = appendix?.label.let{ value -> if(value.isNullOrBlank()) null else value }
        // Characters that are not allowed in file names are replaced
        fileName = (label?.let { "$fileName - $it" } ?: fileName).replace(' ', '_').replace('/', '_').replace('\\', '_').replace(':', '_').replace('?', '_').replace('*', '_').replace('|', '_').replace('"', '_').replace('<', '_').replace('>', '_')
        PdfLauncher.saveAndViewPdf(activity, iStream, "$fileName.pdf")
    }

    /**
     * The single-folder flag wins and gives only DOC. Employees get REC, DOC, CTR and RH; everyone
     * else gets the first three.
     */
    companion object FolderTypeProvider {
        fun buildFolderTypes(context: Context, user: DocumentUser?): ArrayList<FolderItem>{
            return when{
                FeatureFlags.isSingleFolderOnly() ->
                    arrayListOf(FolderItem(context, FolderModel.FolderType.DOC))
                user?.isEmployee() == true ->
                    arrayListOf(
                        FolderItem(context, FolderModel.FolderType.REC),
                        FolderItem(context, FolderModel.FolderType.DOC),
                        FolderItem(context, FolderModel.FolderType.CTR),
                        FolderItem(context, FolderModel.FolderType.RH),
                    )
                else ->
                    arrayListOf(
                        FolderItem(context, FolderModel.FolderType.REC),
                        FolderItem(context, FolderModel.FolderType.DOC),
                        FolderItem(context, FolderModel.FolderType.CTR),
                    )
            }
        }
    }
    /**
     * Picks the folder whose reference matches currentFolderRef. If currentFolder is still null,
     * the type reverts to REC before loadContent runs.
     */
    class FoldersLoader(private val fragment: DocumentsFragment, spec: CallbackDialogSpec, strategy: ChildFragmentStrategy): BaseRouter(spec, strategy) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            val folderModels = (result.response as? FoldersListResponse)?.objects?.foldersList

            folderModels?.find { it.reference == fragment.currentFolderRef }?.let { fragment.currentFolder = it }

            if(fragment.currentFolder == null)
                fragment.folderType = FolderModel.FolderType.REC

            fragment.loadContent()
        }
    }
    /**
     * When safeLet yields null, because there is no base64 content or no currentFile, an
     * ErrorResult goes to a new TimeSlotModule whose reload action is loadPage.
     */
    class PdfLoader(private val fragment: DocumentsFragment, spec: CallbackDialogSpec, strategy: ChildFragmentStrategy) : BaseRouter(spec, strategy) {
        var currentFile: FileItem? = null
        var appendix: FileAnnex? = null

        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            if(safeLet((result.response as? DocumentFileResponse)?.objects?.base64PdfFile, currentFile) { s, file -> fragment.savePdf(file, appendix, s) } == null)
                TimeSlotModule(fragment, { fragment.loadPage() }).handleItem(ErrorResult(returnMessage = ""))
        }
    }
    class DocumentsRecyclerController(view: RecyclerView, private val fragment: DocumentsFragment, itemHandler: TimeSlotModule, subscriptionAdder: PageFragmentAction, eventFilter: FragmentSwitcher)
        : RecyclerScreen(view, itemHandler, subscriptionAdder, eventFilter) {
        /**
         * REC lists never request further pages, whatever hasMorePages says.
         */
        override fun canHandle(key: StreamKey?): Boolean = fragment.hasMorePages && fragment.folderType != FolderModel.FolderType.REC

        /**
         * Asks for the page after the last one received.
         */
        override fun onRefreshed() {
            fragment.loadPage(fragment.currentPage + 1)
        }

        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            fragment.handleResponse(result.response)
        }

    }

    /**
     * Search mode depends only on this argument key being present, so it stays the same for the
     * fragment's arguments.
     */
    private fun hasSearchCriteria() = arguments?.getSerializable("EXTRA_CURRENT_SEARCH_CRITERIA") != null
}
