/*
 * Describes one server-defined screen (a list, form, detail, web view, menu or PDF form) and
 * checks that it can be shown. The header item, footer item and section items are gathered once
 * into lazy lists. Action lookups, form-parameter collection and validation all read from those
 * lists. checkSpidValidity walks the view, its sections, actions, items, analytics and pagination,
 * and adds errors and warnings to a ValidationReport. Its result is false if any check fails.
 * processContent registers the view with the layout configuration and copies hidden inputs into
 * formParameters.
 */
package app.ui

import com.cm_prod.bad.R
import java.io.Serializable

/**
 * title, layout, subtitle, caption, configurations and navigationType are passed to ContentInfo
 * and are not stored here. parentSpidResponse links the view to the response that contains it, so
 * carousel ancestors can be found.
 */
class SpidView(
	var type: ViewType? = null,
	var source: SourceItem? = null,
	var sections:ArrayList<SpidSection>? = null,
	var actions:ArrayList<ActionItem>?=null,
	var formParameters: ArrayList<KeyValuePair>?=null,
	var outputs: ArrayList<OutputField>? = null,
	var headerItem:SpidItem? = null,
	var footerItem:SpidItem? = null,
	var analytics:ArrayList<AnalyticsItem>?=null,
	var nextPage: PaginationNext? = null,
	var refresh: PaginationRefresh? = null,
	title:String?=null,
	layout:String?=null,
	subtitle:String?=null,
	caption:String?=null,
	configurations: HashMap<String, String>? = null,
	navigationType: NavigationType? = null,
	var parentSpidResponse: SpidResponse ?=null
): ContentInfo(title,layout,subtitle,caption, configurations, navigationType), Serializable, ReportView {

	enum class ViewType{
		/**
		 * During validation, FORM needs a submit action unless the layout is the PDF form holder.
		 * WEB_VIEW needs a source. LIST and FORM are rejected under a carousel.
		 */
		LIST,FORM,DETAIL,WEB_VIEW,MENU,FORM_PDF
	}

	/**
	 * True when at least one action has this type; false when actions is null.
	 */
	fun canDoAction(actionType: ActionItem.ActionType):Boolean {
		return this.getAction(actionType) != null
	}

	/**
	 * Returns the first matching action, so any later actions of the same type are ignored.
	 */
	fun getAction(actionType: ActionItem.ActionType): ActionItem? {
		return this.actions?.firstOrNull { it.type == actionType }
	}

	val submitAction: ActionItem? get() {
		// Validation allows at most one SUBMIT, SUBMIT_HINT or SUBMIT_FINAL action, so the first
		// match is normally the only one.
		return this.actions?.firstOrNull { it.isSubmitAction }
	}

	fun hasActionsGroupedInOverflow(): Boolean = hasBooleanConfiguration(GROUP_OVERFLOW_CONFIGURATION)
	fun hasOptionMenu() :Boolean{
		// An option menu is needed for a LINK action, or for a native link whose URL is the SELECT
		// scheme.
		return canDoAction(ActionItem.ActionType.LINK) || hasSelectableAction()
	}

	private fun hasSelectableAction():Boolean{
		return actions?.any { it.link?.type == Link.LinkType.NATIVE && it.link?.url == Link.LinkScheme.SELECT.scheme } ?: false
	}

	/**
	 * Notifies the layout configuration first and then walks every item. Hidden inputs are
	 * appended only when formParameters is non-null, so a null list stays null.
	 */
	fun processContent(request: SpidResponse) {
		ComponentRegistry.layoutConfig.onItemDeleted(this)
		ComponentRegistry.layoutConfig.onItemAction(this,request)
		this.allSpidItems.forEach {
			// Each item's next content is processed recursively before its hidden inputs are
			// copied.
			it.nextContent?.processContent()
			it.inputs?.filter { input-> input.type == SpidInput.InputType.HIDDEN }?.forEach {
					input-> formParameters?.add(KeyValuePair(input.name,input.value))
			}
		}
	}

	val dynamicLoadingMode: DynamicLoader.LoadingMode? get() {
		// Returns null when the key is absent. A value that matches no name falls back to DEFAULT
		// here, but validation reports it as an error.
		val value = this.configurations?.get("dynamicLoadingMode") ?: return null
		// Names are matched ignoring case, so "default" resolves to DEFAULT.
		return DynamicLoader.LoadingMode.values().firstOrNull { it.name.equals(value,true)}?.let {it}?:DynamicLoader.LoadingMode.DEFAULT
	}

	val dynamicLoadingScrollMode: DynamicLoader.TargetMode? get() {
		val value = this.configurations?.get("dynamicLoadingScrollMode") ?: return null
		// Unknown values fall back to TARGET_NEW. Unlike the loading mode, validation does not
		// check this value.
		return DynamicLoader.TargetMode.values().firstOrNull { it.name.equals(value,true)}?.let {it}?: DynamicLoader.TargetMode.TARGET_NEW
	}

	val dynamicLoadingScrollUUID: String? get() {
		return this.configurations?.get("dynamicLoadingScrollUUID")
	}

	//---------------------------------------------------------------------------------
	//----------------------------- Spid items lists ----------------------------------
	//---------------------------------------------------------------------------------

	val allSpidItems by lazy {
		// The list is built on first access and then cached. Header and footer items set later are
		// not included, and neither are sections set later.
		ArrayList<SpidItem>().apply {
			// Header Items
			headerItem?.let { add(it) }
			// Footer Item
			footerItem?.let { add(it) }
			// Item of sections
			sections?.forEach { spidSection ->
				spidSection.allItems().also { addAll(it) }
			}
		}
	}

	val allSectionsItems by lazy {
		// Holds section items only; checkSwiper uses it to find swipers outside the header and
		// footer.
		ArrayList<SpidItem>().apply {
			sections?.forEach{
				it.allItems().also { items-> addAll(items) }
			}
		}
	}

	/**
	 * Recomputed on every access, unlike the lazy lists.
	 */
	val allSpidItemsWithMappedSubItems:List<SpidItem>
		get() = getItemsWithMappedSubItems(allSpidItems)

	/**
	 * Depth-first: each item is followed by the sub-items of its mapped items, expanded
	 * recursively. Example: A maps to subItems [B, C], and B maps to [D], giving [A, B, D, C].
	 */
	private fun getItemsWithMappedSubItems(items:List<SpidItem>):List<SpidItem>{
		val spidItems = ArrayList<SpidItem>()
		items.forEach { item ->
			spidItems.add(item)
			item.mappedItems?.forEach{ mappedFrom->
				mappedFrom.subItems?.let { subItems->
					spidItems.addAll(getItemsWithMappedSubItems(subItems))
				}
			}
		}
		return spidItems
	}

	/**
	 * Inputs of the header item, footer item and section items, used for duplicate-name and
	 * condition checks.
	 */
	private val allSpidInputs by lazy{
		ArrayList<SpidInput>().apply {
			headerItem?.inputs?.let { addAll(it) }
			footerItem?.inputs?.let { addAll(it) }
			sections?.forEach { spidSection ->
				spidSection.allItems().forEach { addAll(it.inputs?: emptyList()) }
			}
		}
	}

	private val allConditionsName by lazy{
		// Collects the left operand of each item's condition; null results are dropped.
		allSpidItems.filter { it.hasCondition() }.mapNotNull { ConditionEvaluator(it).left}
	}

	/**
	 * Condition names that match no input name; validation only warns about them.
	 */
	private val nonValidConditions by lazy { allConditionsName.filterNot { hasInputForCondition(it) } }

	//---------------------------------------------------------------------------------
	//----------------------------- Validity ------------------------------------------
	//---------------------------------------------------------------------------------

	override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
		// Checks do not stop at the first failure; each problem is added to the report. Kotlin's
		// infix and evaluates both sides, so children are always validated even after isValid
		// becomes false.
		var isValid = true
		val title = this.title
		val layout = this.layout

		if (type == null) {
			report.errors.add(ReportItem("Missing view type or incorrect type", this , path ))
			isValid = false
		}

		// For a paging stream, or a view with a refresh, the view-level checks down to the
		// carousel rule are skipped.
		if (streamType != LoadType.PAGING){

			if (!isRefreshable){
				if (navigationType == null ){
					report.errors.add(ReportItem("Missing or incorrect navigation type" , this , path))
					isValid = false
				}

				if (layout  == null) {
					report.errors.add(ReportItem("Missing view layout", this , path ))

					isValid = false
				}
				else{
					// A layout that is set but not found by the validator is an error.
					if(!SpidValidator.isPackageInstalled(layout))
					{
						report.errors.add(ReportItem("Incorrect view layout, this layout is not available or does not exist in the app.", this , path))
						isValid = false
					}
				}

				if (isSubmitRequired(layout, type)) {
					val hasSubmitAction = actions?.any { it.isSubmitAction } ?: false
					if (!hasSubmitAction) {
						report.errors.add(ReportItem("Missing submit action", this, path))
						isValid = false
					}
				}

				if (title == null) {
					report.errors.add(ReportItem("Missing view title", this , path))
					isValid = false
				} else if (title.isBlank()) {
					report.errors.add(ReportItem("Empty view title", this , path))
					isValid = false
				}

				if(type == ViewType.WEB_VIEW){
					if(source == null){
						report.errors.add(ReportItem("Missing view source", this , path))
						isValid = false
					} else{
						// The source is validated under the "/source" sub-path.
						source?.let { isValid = isValid and it.checkSpidValidity(report, "$path/source") }
					}
				}

				// Looks through the whole parent chain, not just the direct parent.
				if ((type == ViewType.LIST || type == ViewType.FORM) && hasSpidCarouselParent(parentSpidResponse))
				{
					report.errors.add(ReportItem("View type list or form can't be used with a carousel", this , path))
					isValid = false
				}
			}
		}

		this.sections?.forEachIndexed { index, section ->
			isValid = isValid and section.checkSpidValidity(report, "$path/sections[$index]")
		}

		// The counter spans the whole loop. The error is added again for each further submit
		// action, so three submit actions give two errors.
		var submitCount = 0

		this.actions?.forEachIndexed { index, action ->

			if (action.type == ActionItem.ActionType.SUBMIT
				|| action.type == ActionItem.ActionType.SUBMIT_HINT
				|| action.type == ActionItem.ActionType.SUBMIT_FINAL) {
				submitCount +=1 }
			else if (action.type == ActionItem.ActionType.MAIN_LINK && type == ViewType.LIST) {
					if (action.icon == null) {
							report.warnings.add(ReportItem("Missing list main action icon", action, "/actions[$index]"))
					}
			}

			if (submitCount > 1){
				report.errors.add(ReportItem("There cannot be more than one submit action", this , path))
				isValid = false
			}

			isValid = isValid and action.checkSpidValidity(report, "$path/actions[$index]")
		}

		// Position rules are checked per item, but errors use the view's path. With one positive
		// and no negative action, only the equal-count error fires. With two of each, only the
		// more-than-two error fires.
		allSpidItems.filter { !it.actions.isNullOrEmpty() }.forEach {
			val numOfPositiveAction = it.actions?.count { action -> action.isAtPosition(R.id.positive) } ?: 0
			val numOfNegativeAction = it.actions?.count { action -> action.isAtPosition(R.id.negative) } ?: 0
			val numOfPrimaryAction =  it.actions?.count { action -> action.isAtPosition(R.id.primary) }?: 0

			if (numOfPositiveAction + numOfNegativeAction > 2){
				report.errors.add(ReportItem("Negative and positive positions can only be set up for one action in your layout", this , path))
				isValid = false
			}
			if (numOfPositiveAction != numOfNegativeAction){
				report.errors.add(ReportItem("There must be the same number of actions with positive and negative positions", this , path))
				isValid = false
			}
			if (numOfPrimaryAction>1){
				report.errors.add(ReportItem("There must be only one action with the PRIMARY position", this , path))
				isValid = false
			}
		}

		// Selectable or selected items in a FORM need a SELECTABLE_SUBMIT action.
		if (allSpidItems.hasSelectableItems() &&
			!canDoAction(ActionItem.ActionType.SELECTABLE_SUBMIT) && type == ViewType.FORM){
			report.errors.add(ReportItem("Missing list selectable submit action", this , path))
			isValid = false
		}

		analytics?.forEachIndexed { index, event ->
			isValid = isValid and event.checkSpidValidity(report, "$path/analytics[$index]")
		}

		this.headerItem?.let {
			isValid = isValid and it.checkSpidValidity(report, "$path/headerItem")

			// A header item with a filter layout must be a valid filter
			if(ComponentRegistry.layoutConfig.filterLayouts.contains(it.layout)){
				// Only header items whose layout is a registered filter layout get the filter
				// checks.
				isValid = isValid and checkFilterItem(report, path, it)
			}
		}

		this.footerItem?.let {
			isValid = isValid and it.checkSpidValidity(report, "$path/footerItem")
		}

		this.refresh?.let {
			isValid = isValid and it.checkSpidValidity(report, "$path/PaginationRefresh")
		}

		this.nextPage?.let {
			isValid = isValid and it.checkSpidValidity(report, "$path/PaginationNext")
		}

		// True only when the key is present and its value matches no LoadingMode name, ignoring
		// case.
		if (configurations?.get("dynamicLoadingMode")?.let { value -> DynamicLoader.LoadingMode.values().none { it.name.equals(value, true) } } == true){
			report.errors.add(ReportItem("Incorrect dynamic loading mode in configurations", this , path))
			isValid = false
		}

		// Lists each repeated input name once in the message.
		getDuplicateInputsName(allSpidInputs).takeIf { it.isNotEmpty() }?.let{
			report.errors.add(ReportItem("At least two inputs have the following names : $it", this , path))
			isValid = false
		}

		if (nonValidConditions.isNotEmpty()){
			// A warning only; it does not change the result.
			report.warnings.add(ReportItem("There is no input for the following conditions : $nonValidConditions", this , path))
		}

		// The swiper check runs only when some item uses the swiper layout. Its result is combined
		// with and, so its error is reported even when isValid is already false.
		return if (hasSwiper(allSpidItems)) checkSwiper(report, path) and isValid else isValid
	}

	/**
	 * A filter needs exactly one input, of type LISTPICKER, plus a link. A picker with no items is
	 * only a warning. A null or empty input list is an error.
	 */
	private fun checkFilterItem(report: ValidationReport, path: String, filterItem :SpidItem): Boolean {
		var isValid = true
		filterItem.inputs?.takeIf {it.isNotEmpty()}?.also {
			if (it.first().type != SpidInput.InputType.LISTPICKER || it.size> 1){
				report.errors.add(ReportItem("Filter input must be unique and must be a ListPicker", this , path))
				isValid = false
			}
			else{
				it.first().inputItems?.takeIf { items -> items.isNotEmpty() } ?: report.warnings.add(ReportItem("Filter has no elements", this , path))
			}
		} ?: run{
			report.errors.add(ReportItem("Filter item has no associated input", this , path))
			isValid = false
		}
		filterItem.takeIf { it.link != null } ?: run {
			report.errors.add(ReportItem("Filter must specify a link", this , path))
			isValid = false
		}
		return isValid
	}

	/**
	 * Returns true if this response or any ancestor has carousel tabs; reaching a null parent ends
	 * the search with false.
	 */
	private fun hasSpidCarouselParent(spidResponse:SpidResponse?):Boolean{
		spidResponse?.run {
			return tabs?.type == SpidTabs.TabsLayoutType.CAROUSEL || hasSpidCarouselParent(parentSpidResponse)
		} ?: run{
			return false
		}
	}

	private fun checkSwiper(report: ValidationReport, path: String):Boolean{
		val layout = this.layout
		// LIST views always count as decorated; other types count only if the layout resolves to a
		// decorated form or detail holder.
		val decorated = type == ViewType.LIST || layout?.let {
				ResourceUtils.getDrawableResId(it) == R.layout.spid_holder_form_decorated
						|| ResourceUtils.getDrawableResId(it) == R.layout.spid_holder_detail_decorated
		}?:false
		if ( decorated && hasSwiper(allSectionsItems)){
			report.errors.add(ReportItem("Swiper is not authorized in a section for this layout $layout. It can only be added in a header or footer", this , path))
			return false
		}
		return true
	}

	/**
	 * The scan form layout always needs a submit action. A FORM needs one unless its layout is the
	 * PDF form holder.
	 */
	private fun isSubmitRequired(layout: String?, type: ViewType?): Boolean {
		return layout == "spid_holder_form_scan"
			|| (type == ViewType.FORM && layout != "spid_holder_form_pdf")
	}

	private fun hasSwiper(items:List<SpidItem>):Boolean{
		return items.any {
			it.layout?.let {
				ResourceUtils.getDrawableResId(it) == R.layout.spid_item_generic_swiper
			} ?: false
		}
	}

	override fun getSpidDescription(): String {
		return "Item: view" +
		"; Type: $type" +
		"; Title: $title"
	}

	override fun getProperties(): HashMap<String, String> {
		return HashMap<String, String>().apply {
			// A null type shows every type-specific entry, so nothing is hidden when the type is
			// missing.
			if(type == null || type == ViewType.WEB_VIEW) put ("source", if (source != null) "source is set" else "no source is set")
		    put("type", type.toString())
		    put("title", title?:"")
		    put("layout",layout?:"")
		    put("navigation type", navigationType.toString())
		    // When the list is null, size.toString() gives "null", so the entry reads "null
		    // sections".
		    put("sections", "${sections?.size.toString()} sections")
		    put("actions", "${actions?.size.toString()} actions")
		    put("analytics", "${analytics?.size.toString()} analytics")
		    put("header item", if (headerItem != null) "header item is set" else "no header item is set")
		    put("footer item", if (footerItem != null) "footer item is set" else "no footer item is set")
			if(type == null || type == ViewType.LIST) {
				put("paginated",(nextPage != null).toString())
				put("refreshable", (refresh != null).toString())
			}
			if(type == null || type == ViewType.FORM) {
				// Each parameter is shown as "key : value", one per line.
				put("form parameters", formParameters?.takeIf { it.isNotEmpty() }?.let {
					it.joinToString("\n") { keyValue -> keyValue.key.plus(" : ").plus(keyValue.value) }
				} ?: "no form parameters")
			}
		   	put("configurations", configurations?.entries?.takeIf { it.isNotEmpty() }?.joinToString("\n") {"${it.key} : ${it.value}"} ?: "no configurations")
		}
	}

	private fun hasInputForCondition(name:String):Boolean{
		return allSpidInputs.any { it.name == name }
	}

	/**
	 * Null names are ignored. Example: [a, b, a, c, a] gives [a].
	 */
	private fun getDuplicateInputsName(list:ArrayList<SpidInput>):List<String>{
		val names = list.mapNotNull { it.name }
		return names.filter { nbname -> names.count { it == nbname }  > 1 }.distinct()
	}

	private fun List<SpidItem>.hasSelectableItems():Boolean {
		// Both SELECTABLE and SELECTED items count as selectable.
		return any { it.selectionState == SpidItem.SelectionState.SELECTABLE || it.selectionState == SpidItem.SelectionState.SELECTED }
	}

	val isRefreshable
		get() = refresh != null

	companion object{
		/**
		 * Configuration key passed to hasBooleanConfiguration to decide whether actions are
		 * grouped in the overflow menu.
		 */
		private const val GROUP_OVERFLOW_CONFIGURATION = "groupAllActions"
	}

}
