/*
 * Builds a document search form of folder type, folder, sub folder, criterion spinners and two
 * dates, then opens the document list with the chosen values. StreamCache requests fetch folders
 * and criteria; their handlers write this fragment's fields and call buildForm, which recreates
 * every element from that state. Spinner listeners update state and send new requests, and
 * validation bundles everything under the keys onCreate reads.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class SearchCriteriaFragment : FormFragment3() {
    /**
     * Set by FolderResponseHandler from the latest folders response.
     */
    internal var foldersList: FolderState? = null
    /**
     * Last folder type whose folders loaded; the dialog callback in createFolderHandler restores
     * currentFolderType from it.
     */
    internal var folderType: FolderModel.FolderType = FolderModel.FolderType.DOC
    /**
     * Type shown in the spinner and sent with each request.
     */
    internal var currentFolderType: FolderModel.FolderType = FolderModel.FolderType.DOC
    internal var folder: Folder? = null
    /**
     * Selected sub folder, read from arguments and returned under EXTRA_CURRENT_SUB_FOLDER.
     */
    private var refreshSubFolders: SubFolder? = null
    /**
     * Replaced by CriteriaResponseHandler, mutated by spinner listeners, extended with date
     * criteria on validation.
     */
    internal var criteria: ArrayList<SearchCriterion> = ArrayList()

    private var folderTypeItem: SpinnerFormItem2<FolderItem>? = null
    private var folderItem: SpinnerFormItem2<Folder>? = null
    private var subFolderItem: SpinnerFormItem2<SubFolder>? = null
    private var dateFromItem: DateChooserFormItem? = null
    private var dateToItem: DateChooserFormItem? = null


    private val user: DocumentUser? by lazy {
        getArguments()?.getSerializable("EXTRA_CURRENT_USER") as DocumentUser?
    }

    private val contextId: String? by lazy {
        getArguments()?.getString("EXTRA_CURRENT_CONTEXT_ID")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        currentFolderType = (getArguments()?.getSerializable("EXTRA_CURRENT_FOLDER_TYPE") as FolderModel.FolderType?) ?: FolderModel.FolderType.DOC
        folder = getArguments()?.getSerializable("EXTRA_CURRENT_FOLDER") as Folder?
        refreshSubFolders = getArguments()?.getSerializable("EXTRA_CURRENT_SUB_FOLDER") as SubFolder?

        searchFolder(folder?.reference)
    }

    override fun onResume() {
        super.onResume()

        // Re-applies each stored criterion value to its spinner every time the fragment resumes.
        restoreSpinnerSelections()
    }

    /**
     * Pairs each CriterionValue spinner with a criterion whose label is null or matches the title
     * and whose values include the spinner's value.
     */
    private fun restoreSpinnerSelections() {
        // Restore the saved criterion values in their spinners
        elements
            .filterIsInstance<SpinnerFormItem<*>>()
            .filter { it.value is CriterionValue }
            .forEach { item ->
                criteria
                    .find { criterion -> (criterion.label == null || criterion.label == item.getTitle()) && criterion.valuesList.contains(item.value) }
                    ?.apply {
                        // value here is the criterion's stored value; its index becomes the
                        // selection, and no match changes nothing.
                        valuesList
                            .find { it.value == value }
                            ?.let { selected -> item.spinner?.setSelection(valuesList.indexOf(selected)) }
                    }
            }
    }

    /**
     * Clears every element and recreates them from current state, in display order;
     * CriteriaResponseHandler calls it after replacing criteria.
     */
    fun buildForm() {
        removeAllElements()

        addElement(RichHeaderItem(user?.label, iconRes = R.drawable.ic_advisor))

        folderTypeItem = addElement(
            SpinnerFormItem(
                getString(R.string.folder_type),
                DocumentsFragment.buildFolderTypes(context, user).filterNot { it.type == FolderModel.FolderType.REC },
                { value ->
                    if (currentFolderType != value.type) {
                        // The old type is kept so a failed folder search can roll back to it.
                        folderType = currentFolderType
                        currentFolderType = value.type

                        searchFolder()
                    }
                },
                FolderItem(context, currentFolderType)
            )
        )

        folderItem = addElement(
            SpinnerFormItem(
                getString(R.string.column),
                foldersList?.foldersList?.toList() ?: ArrayList(),
                { value ->
                    if (folder?.reference == null || value.reference == null || folder?.reference != value.reference) {
                        folder = value
                        // Fetches criteria for the newly chosen folder; the response rebuilds the
                        // form.
                        requestSubFolders()
                    }
                },
                folder
            )
        )

        subFolderItem = addElement(
            SpinnerFormItem(
                getString(R.string.documents_subfolder),
                folder?.subFoldersList?.toList() ?: ArrayList(),
                { subFolder ->
                    if (refreshSubFolders?.reference == null || subFolder.reference == null || refreshSubFolders?.reference != subFolder.reference) {
                        refreshSubFolders = subFolder
                        // The request built there carries only the folder reference.
                        requestSubFolders()
                    }
                },
                refreshSubFolders
            )
        )
        // The sub folder spinner is only usable when the folder has sub folders
        subFolderItem?.isEnabled = folder?.subFoldersList?.isEmpty() == false


        var dateFrom: SearchCriterion? = null
        var dateTo: SearchCriterion? = null

        criteria.forEach {
            when (it.criterionType) {
                SearchCriterion.CriterionType.datDeb -> dateFrom = it
                SearchCriterion.CriterionType.datFin -> dateTo = it
                // Only these four types become spinners; other types get no element.
                SearchCriterion.CriterionType.rub, SearchCriterion.CriterionType.crit1, SearchCriterion.CriterionType.crit2, SearchCriterion.CriterionType.crit3 -> {
                    // Writes each pick into the criterion; the initial selection matches its
                    // stored value, or is null.
                    addElement(
                        SpinnerFormItem(it.label,
                            it.valuesList,
                            { critValue -> it.value = critValue.value },
                            it.valuesList.firstOrNull { value -> value.value == it.value })
                    )
                }
                else -> {}
            }
        }

        // A missing date criterion gets a blank one only for the initial value, not added to
        // criteria.
        val dateFromCriterion = dateFrom ?: SearchCriterion().apply { criterionType = SearchCriterion.CriterionType.datDeb }
        val dateToCriterion = dateTo ?: SearchCriterion().apply { criterionType = SearchCriterion.CriterionType.datFin }

        dateFromItem = addElement(DateChooserFormItem(getFragmentManager(), getString(R.string.date_from), DateValue.parse(dateFromCriterion.value)))
        dateToItem = addElement(DateChooserFormItem(getFragmentManager(), getString(R.string.date_to), DateValue.parse(dateToCriterion.value)))

        addValidateCancelButtons(getString(R.string.validate), getString(R.string.cancel))
    }

    override fun onAllFieldsValid() {
        // A null folder or the EMPTY_FOLDER reference shows an error dialog and stops before
        // anything is opened.
        if (folder == null || folder?.reference == "EMPTY_FOLDER") {
            FragmentHelper.showDialogSafely(
                this,
                DialogFactory2.showError(getString(R.string.no_folders_found))
            )
            return
        }

        // Each date criterion must exist before the chooser values are copied into it.
        if (!criteria.any { it.criterionType == SearchCriterion.CriterionType.datDeb }) {
            criteria.add(
                SearchCriterion().apply { criterionType = SearchCriterion.CriterionType.datDeb })
        }
        if (!criteria.any { it.criterionType == SearchCriterion.CriterionType.datFin }) {
            criteria.add(
                SearchCriterion().apply { criterionType = SearchCriterion.CriterionType.datFin })
        }

        (dateFromItem?.value as DateValue?)?.let {
            // The first datDeb criterion gets the date formatted with SHORT_WS_DATE_FORMATTER; an
            // empty chooser leaves its value unchanged.
            criteria.find { it.criterionType == SearchCriterion.CriterionType.datDeb }?.apply {
                value = it.format(DateValue.SHORT_WS_DATE_FORMATTER)
            }
        }
        (dateToItem?.value as DateValue?)?.let {
            criteria.find { it.criterionType == SearchCriterion.CriterionType.datFin }?.apply {
                value = it.format(DateValue.SHORT_WS_DATE_FORMATTER)
            }
        }

        // Each nested put returns the bundle that the next one extends.
        val bundle = BundleHelper.put(BundleHelper.put(BundleHelper.put(BundleHelper.put(BundleHelper.put(
            BundleHelper.put(Bundle(), "EXTRA_CURRENT_USER", user),
            "EXTRA_CURRENT_CONTEXT_ID", contextId),
            "EXTRA_CURRENT_FOLDER_TYPE", currentFolderType),
            "EXTRA_CURRENT_FOLDER", folder),
            "EXTRA_CURRENT_SUB_FOLDER", refreshSubFolders),
            "EXTRA_CURRENT_SEARCH_CRITERIA", criteria)

        FragmentHelper.getHostActivity(this)?.let { activity ->
            BundleHelper.openFragment(activity, BaseFragment.newInstance(
                DocumentsFragment::class.java,
                bundle
            ), null, true)
        }
    }

    override fun onDismissAction() {
        getActivity()?.finish()
    }

    /**
     * LoadingFragmentSpec while the form is empty, as on first load, else ChildFragmentStrategy.
     */
    private fun createLoader(): SubscriptionHolder =
        if (ReactiveUtils.isCollectionEmpty(elements))
            LoadingFragmentSpec(this)
        else
            ChildFragmentStrategy(this)

    private fun createFolderHandler() =
        FolderResponseHandler(this, CallbackDialogSpec(this) {
            // Undoes a folder type change by restoring the last loaded type and resetting the
            // spinner.
            currentFolderType = folderType
            folderTypeItem?.setValue(FolderItem(context, currentFolderType))
        }, createLoader())

    fun createSubFolderHandler() =
        CriteriaResponseHandler(this, CallbackDialogSpec(this), createLoader())

    /**
     * The type spinner passes no folder reference; a missing user sends an empty number.
     */
    private fun searchFolder(folder: String? = null) {
        StreamCache.requestStream(
            SearchRequests().getFoldersAndCriteria(currentFolderType, folder, user?.number ?: "", contextId),
            createFolderHandler()
        )
    }

    /**
     * Requests the search criteria of the selected folder, then rebuilds the form
     */
    private fun requestSubFolders() {
        StreamCache.requestStream(
            SearchRequests().getCriteria(currentFolderType, folder?.reference ?: "", user?.number ?: "", contextId),
            createSubFolderHandler()
        )
    }

    override fun onInvalidFields(validator: List<Validator>) {
    }
}
