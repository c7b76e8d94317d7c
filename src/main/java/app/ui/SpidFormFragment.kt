/*
 * Shows one form page described by spidView as a button-backed fragment. createView attaches the
 * header, one SectionItemView per section and the footer, then adds validate/cancel and manual
 * buttons from the page's actions unless the page is in scan mode. Validation clears element
 * errors and then either opens the submit link that getFormSubmitLink builds, or marks the invalid
 * fields and scrolls to the first one. On the scan layout, a DocumentScanController created in
 * onCreate is driven by the lifecycle callbacks. Loading and error overlays are toggled by
 * updateDisplayState, and layout transitions call back so a pending item can be scrolled into
 * view.
 */
package app.ui

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ScrollView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cm_prod.bad.R
import android.app.Activity

open class SpidFormFragment : ButtonFragment(), SpidResponseHost, ThemeHost, LayoutTransition.TransitionListener {
    /**
     * Inflated from a ViewStub found in the activity, not in this fragment's view; the lazy
     * delegate runs inflate only once, because the stub is replaced after inflation. If this is
     * first read before an activity exists, the null is cached for the fragment's lifetime.
     */
    private val errorStubView: View? by lazy {
        (activity?.findViewById<View>(R.id.spid_dynamic_loading_error_stub) as? ViewStub)?.inflate()
    }
    /**
     * Like the icon and retry views below, this is a child of the inflated error layout and is
     * null whenever errorStubView is null.
     */
    private val errorTextView: TextView? by lazy {
        errorStubView?.findViewById(R.id.dynamic_loading_error_text)
    }
    private val errorIconView: LottieAnimationView? by lazy {
        errorStubView?.findViewById(R.id.dynamic_loading_error_icon)
    }
    private val errorRetryView: View? by lazy {
        errorStubView?.findViewById(R.id.dynamic_loading_error_retry_container)
    }
    private val loadingStubView: View? by lazy {
        (activity?.findViewById<View>(R.id.spid_dynamic_loading_running_stub) as? ViewStub)?.inflate()
    }
    /** The form page this fragment shows. */
    val spidView: SpidView? get() = view3
    fun spidView(): SpidView? = view3
    private var footerSection: FormElement? = null
    private var headerSection: FormElement? = null
    private var manualButton: View? = null
    /**
     * Set to SCAN only in onCreate. In scan mode, createView adds no buttons, the options menu is
     * not populated and activity results go to the scan controller.
     */
    private var mode: FormMode = FormMode.DEFAULT
    /**
     * Item view waiting to be scrolled into view when its layout transition ends; endTransition
     * clears it once it matches.
     */
    var pendingTransitionView: View? = null
    /**
     * Maps the page's layout name through ViewHelper2.getDrawableResId and falls back to the base
     * layoutId when there is no name or the lookup gives null. The value is cached, so a later
     * page layout change is not seen.
     */
    private val layoutResId: Int by lazy {
        spidView?.layout?.let { ViewHelper2.getDrawableResId(it) } ?: super.layoutId
    }
    private var scanController: DocumentScanController? = null
    var submitController: DynamicLoader? = null
        private set
    /**
     * The first value is the validate button and the second is the cancel button; this is set only
     * when createView adds buttons.
     */
    private var submitPair: Pair<ButtonItem2?, ButtonItem2?>? = null

    enum class DisplayState {
        IDLE,
        LOADING,
        ERROR
    }

    private enum class FormMode {
        SCAN,
        DEFAULT
    }

    /** Element attached to the form that renders an action's title in a text view. */
    class FormItemHolder(private val action: ActionItem, layoutRes: Int) : FormComponent(layoutRes) {
        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
            val view = super.onCreateView(inflater, parent)
            (view as? TextView)?.text = action.title
            return view
        }
    }

    override val cancelLabelRes: Int get() {
        return R.layout.spid_element_button_cancel
    }

    /**
     * A SUBMIT_HINT or SUBMIT_FINAL submit action gets its own layout; any other type, or no
     * submit action, gets the plain validate layout.
     */
    override val validateLabelRes: Int get() {
        return when (spidView?.submitAction?.type) {
            ActionItem.ActionType.SUBMIT_HINT -> R.layout.spid_element_button_validate_hint
            ActionItem.ActionType.SUBMIT_FINAL -> R.layout.spid_element_button_validate_final
            else -> R.layout.spid_element_button_validate
        }
    }

    /**
     * When theme2 is set, each call wraps the base context in a new ContextThemeWrapper, so
     * anything resolved through getContext() uses that theme.
     */
    override fun getContext(): Context {
        val theme = theme2
        return if (theme != null) {
            ContextThemeWrapper(super.getContext(), theme.themeId)
        } else {
            super.getContext()
        }
    }

    override val layoutId: Int
        get() = layoutResId

    val sections: List<FormItemHost>
        get() = elements.filterIsInstance<FormItemHost>()

    val itemHolders: List<FormElement>
        get() = allElements.filterIsInstance<FormElement>()

    /**
     * Recomputed on every read: copies elements into a new list, appends the header and footer
     * where they are non-null, then passes the list to collectElements.
     */
    override val allElements: ArrayList<FormComponent>
        get() = collectElements(listOf(headerSection, footerSection).filterNotNullTo(ArrayList<FormComponent>(elements)))

    /** Opens the date picker of a date input on [date] (today when null); the chosen date goes to [callback]. */
    fun showDatePicker(date: DateValue?, callback: (DateValue) -> Unit) {
        DialogFactory.createDatePickerDialog(callback, date ?: DateValue(), theme2).show(parentFragmentManager, null)
    }

    /** Opens the time picker of a time input on [date] (now when null); the chosen time goes to [callback]. */
    fun pickDate(date: DateValue?, callback: (DateValue) -> Unit) {
        DialogFactory.createTimePickerDialog(callback, date ?: DateValue(), theme2).show(parentFragmentManager, null)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater: LayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return theme2?.cloneInflater(inflater) ?: inflater
    }

    /**
     * Scan mode depends only on the layout name. The controller is built only when FragmentHelper
     * returns a host activity, so scan mode can hold with no controller, and every scanController
     * call then does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        submitController = DynamicLoader(this)
        val currentView = spidView
        if (currentView != null && currentView.layout == "spid_holder_form_scan") {
            mode = FormMode.SCAN
            FragmentHelper.getHostActivity(this)?.let { activity ->
                scanController = DocumentScanController(activity, currentView, this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SpidElevationHelper.applyElevation(this, spidView)
    }

    override fun onResume() {
        super.onResume()
        scrollToFirstError()
        scanController?.resumeCapture()
    }

    override fun onPause() {
        super.onPause()
        scanController?.onStop()
    }

    override fun onStop() {
        super.onStop()
        scanController?.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanController?.cleanup()
    }

    /**
     * Order matters: the header, sections and footer must be attached before the visibility loop,
     * because itemHolders reads allElements, which includes the header and footer only after those
     * fields are set.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        SpidViewHelper.setupView(this, view, spidView)
        headerSection = spidView?.headerItem?.let {
            MapPosition.attachItem(this, it, view.findViewById(R.id.spid_technical_header)) as? FormElement
        }
        spidView?.sections?.let { sections ->
            val elements = sections.map { SectionItemView(this, it, (spidView?.sections?.size ?: 0) > 2) }
            for (element in elements) {
                addElement(element)
            }
        }
        footerSection = spidView?.footerItem?.let {
            MapPosition.attachItem(this, it, view.findViewById(R.id.spid_technical_footer)) as? FormElement
        }
        for (holder in itemHolders) {
            holder.updateVisibility()
        }
        // A missing hideSubmitButtons configuration counts as not hidden, because only an explicit
        // true skips the buttons.
        if (mode != FormMode.SCAN && spidView?.hasBooleanConfiguration("hideSubmitButtons") != true) {
            updateManualButton(spidView)
            val action = spidView?.submitAction
            val validateLabel = action?.title
            val cancelAction = spidView?.getAction(ActionItem.ActionType.CANCEL)
            val buttons = addValidateCancelButtons(validateLabel, cancelAction?.title)
            // A SUBMIT_HINT page starts with validate disabled; enableSubmit turns it on later.
            buttons.first?.isEnabled = action?.type != ActionItem.ActionType.SUBMIT_HINT
            submitPair = buttons
        }
        // After capture starts, this fragment becomes the transition listener of each lisa_holder
        // child's spid_section_holder that has a LayoutTransition, which drives endTransition.
        scanController?.startCapture(view)
        (view.findViewById<View>(R.id.lisa_holder) as? ViewGroup)?.childSequence()?.forEach { child ->
            (child.findViewById<View>(R.id.spid_section_holder) as? ViewGroup)?.layoutTransition?.addTransitionListener(this)
        }
        return view
    }

    /**
     * Only collapsible sections with a non-empty parameter name contribute, each sending its
     * expanded text as the value.
     */
    private fun getSectionParameters(): List<RequestParameter> {
        return allElements.filterIsInstance<SectionItemView>()
            .filter { it.isCollapsible() && it.getFormParameterName().isNotEmpty() }
            .map { RequestParameter(it.getFormParameterName(), it.getExpandedText()) }
    }

    /**
     * Does nothing when there is no cancel action or it has no link.
     */
    override fun onDismissAction() {
        spidView?.getAction(ActionItem.ActionType.CANCEL)?.link?.let {
            RedirectHelper.navigateToLink(it, this)
        }
    }

    override fun onAllFieldsValid() {
        openSubmitLink()
    }

    /**
     * Errors are cleared before the base validation, so fields fixed since the last run don't keep
     * stale messages.
     */
    override fun validateFields() {
        for (holder in itemHolders) {
            holder.error = null
        }
        super.validateFields()
    }

    /**
     * The message is written on both the entry and its item; fields that are not FormItemHost are
     * skipped.
     */
    override fun onInvalidFields(invalidFields: List<Validator>) {
        for (validator in invalidFields) {
            val item = (validator.field as? FormItemHost?)?.entry
            item?.error = validator.message
            val layout = (validator.field as? FormItemHost?)?.entry?.item
            layout?.error = validator.message
        }
        scrollToFirstError()
    }

    /**
     * In scan mode every result goes to the controller. Otherwise only an OK scan request is
     * handled: its barcode fills the first ScanInputItem among sections.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mode == FormMode.SCAN) {
            scanController?.onActivityResult(requestCode, resultCode, data)
        } else if (ScannerActivity.isScanRequest(requestCode) && resultCode == Activity.RESULT_OK) {
            sections.filterIsInstance<ScanInputItem>().firstOrNull()?.setInputText(ScannerActivity.getBarcodeResult(data))
        }
    }

    /**
     * The button is created once and reused, so later calls only toggle it: GONE when the page
     * lacks a DYNAMIC_MANUAL action and VISIBLE when it has one.
     */
    fun updateManualButton(view: SpidView?) {
        val manualAction = view?.getAction(ActionItem.ActionType.DYNAMIC_MANUAL)
        if (manualAction != null) {
            if (manualButton == null) {
                manualButton = createManualButton(manualAction)
                manualButton?.setOnClickListener {
                    submitController?.scheduleLoad()
                }
            }
            manualButton?.visibility = View.VISIBLE
        } else {
            manualButton?.visibility = View.GONE
        }
    }

    /**
     * Falls back to a bare View when the holder has no itemView, so manualButton is non-null after
     * creation.
     */
    private fun createManualButton(manualAction: ActionItem): View {
        val manualOption = addElement(FormItemHolder(manualAction, R.layout.spid_element_button_dynamic_manuel))
        return manualOption.itemView ?: View(context)
    }

    fun requestDynamicLoad(request: DynamicRequest?, onResult: (DynamicRequest) -> Unit) {
        SpidFormEngine.getInstance().dynamicLoadHandler(this, request ?: DynamicRequest(), onResult, theme2)
    }

    fun requestDynamicUpdate(request: DynamicRequest?, onResult: (DynamicRequest) -> Unit) {
        SpidFormEngine.getInstance().dynamicUpdateHandler(this, request ?: DynamicRequest(), onResult, theme2)
    }

    /**
     * Parameters are gathered in this order: every FormItemHost's buildItems(dynamic), then the
     * collapsible section values, then the page's formParameters, dropping any with a null key.
     * The list replaces the link's additionalParameters, and the dynamic flag is set on the same
     * link.
     */
    fun getFormSubmitLink(dynamic: Boolean = false): Link? {
        var link = spidView?.submitAction?.link
        if (elements.filterIsInstance<ScanItemFragment>().isNotEmpty()) {
            link = link?.copy(link.url, link.type)
        }
        val underlyingParts = allElements.filterIsInstance<FormItemHost>().flatMapTo(ArrayList()) { it.buildItems(dynamic) }
        underlyingParts.addAll(getSectionParameters())
        spidView?.formParameters?.forEach { param ->
            param.key?.let {
                underlyingParts.add(RequestParameter(it, param.value))
            }
        }
        link?.additionalParameters = underlyingParts
        link?.setDynamic(dynamic)
        return link
    }

    /**
     * Returns null, and navigates nowhere, when the page has no submit link.
     */
    fun openSubmitLink(): Unit? {
        return getFormSubmitLink()?.let {
            RedirectHelper.navigateToLink(it, this)
        }
    }

    private fun showLoading() {
        updateDisplayState(DisplayState.LOADING)
    }

    private fun showIdle() {
        updateDisplayState(DisplayState.IDLE)
    }

    fun showError(listener: View.OnClickListener) {
        updateDisplayState(DisplayState.ERROR, listener)
    }

    /**
     * The states are exclusive: ERROR shows only the error views, LOADING only the loading view,
     * and IDLE hides both. The retry listener is set on the whole error view, so a null listener
     * clears it.
     */
    private fun updateDisplayState(state: DisplayState, retryClick: View.OnClickListener? = null) {
        val errorVisible = state == DisplayState.ERROR
        val loadingVisible = state == DisplayState.LOADING
        if (errorVisible) {
            errorTextView?.text = getString(R.string.commons_errore_generico)
        }
        errorStubView?.let {
            it.setOnClickListener(retryClick)
            it.setVisible(errorVisible)
        }
        errorIconView?.setVisible(errorVisible)
        errorRetryView?.setVisible(errorVisible)
        loadingStubView?.setVisible(loadingVisible)
    }

    /**
     * Pairs with disableSubmit: this hides the overlays and enables validate, while that one shows
     * loading and disables it.
     */
    fun enableSubmit() {
        showIdle()
        submitPair?.first?.isEnabled = true
    }

    fun disableSubmit() {
        showLoading()
        submitPair?.first?.isEnabled = false
    }

    /**
     * False when there is no page; otherwise true only if some item has an error and non-empty
     * inputs.
     */
    fun hasFieldErrors(): Boolean {
        val items = spidView?.allSpidItemsWithMappedSubItems ?: return false
        return items.any { it.hasError() && !it.inputs.isNullOrEmpty() }
    }

    /**
     * Targets the first section whose entry item has an error and is displayed. Inside the
     * holder_SV ScrollView it scrolls only if the view is hidden; otherwise it asks the direct
     * parent to focus the view.
     */
    private fun scrollToFirstError() {
        if (!hasFieldErrors()) {
            return
        }
        val validator = sections.firstOrNull {
            it.entry.item.hasError() && it.entry.isDisplayed()
        } ?: return
        val viewToScroll = validator.entry?.itemView ?: return
        val parentScrollView = ViewHelper2.findParentById(viewToScroll, R.id.holder_SV) as? ScrollView
        if (parentScrollView != null) {
            ViewHelper2.scrollToViewIfHidden(parentScrollView, viewToScroll)
        } else {
            (viewToScroll.parent as? ViewGroup)?.requestChildFocus(viewToScroll, viewToScroll)
        }
    }

    /**
     * An item without a view leaves the previous pending view in place.
     */
    fun setTransitionView(view: SpidItemView) {
        view.itemView?.let {
            pendingTransitionView = it
        }
    }

    /**
     * A match is the transitioned view itself or one of its direct children. The pending view is
     * cleared on the first match, so later transitions don't scroll again, even when no holder_SV
     * ancestor lets this one scroll.
     */
    override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
        var transitionTarget = view
        if (transitionTarget != pendingTransitionView) {
            transitionTarget = (transitionTarget as? ViewGroup)?.childSequence()?.firstOrNull { it == pendingTransitionView }
        }
        if (transitionTarget != null) {
            pendingTransitionView = null
            val parentScrollView = ViewHelper2.findParentById(transitionTarget, R.id.holder_SV) as? ScrollView
            if (parentScrollView != null) {
                ViewHelper2.scrollToViewIfHidden(parentScrollView, transitionTarget)
            }
        }
    }

    override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (mode != FormMode.SCAN) {
            SpidViewHelper.populateOptionsMenu(menu, this, spidView)
        }
    }
}
