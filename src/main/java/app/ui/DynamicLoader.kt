package app.ui

import io.reactivex.android.schedulers.AndroidSchedulers
import android.widget.EditText
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 *	Helper class to manage Dynamic Loading
 */
class DynamicLoader(private val host: SpidFormFragment) {

	/**
	 *	Loading strategy, taken from the current screen
	 */
	private val loadingMode: LoadingMode by lazy {
		// Read once on first use; later changes to the screen's mode are not picked up.
		host.spidView?.dynamicLoadingMode ?: LoadingMode.DEFAULT
	}
	/**
	 *	Current loading in progress
	 */
	private var loadingSubscription: Disposable? = null
	/**
	 *	Scheduled loading request
	 */
	private var pendingCall: Pair<FormItemHost?, Disposable>? = null
	/**
	 *	Element that receives focus after the loading
	 */
	private var scrollTarget: SpidItemView? = null
	/**
	 * Mode for targeting the focus on a specific item when the dynamic loading completes its request
	 * (TARGET_NEW, DISABLE or TARGET_UUID).
	 */
	private var targetMode: TargetMode = TargetMode.TARGET_NEW
	/**
	 * SpidItemView UUID useful to target the focus to a specific element if TargetMode.TARGET_UUID is set.
	 */
	private var scrollUuid: String? = null
	/**
	 *	First element that became clickable during the update
	 */
	private var pendingElement: SpidItemView? = null
	/**
	 *	Last focused DecimalInputField
	 */
	private var focusedInput: DecimalInputField? = null
	/**
	 * 	Last cursor position in an EditText
	 */
	private var cursorPosition: Int? = null


	// ---- External interface ----

	/**
	 * 	Prepares a element to handle dynamic loading
	 */
	fun loadElement(element: FormItemHost) {
		if (element.spec.isDynamicInput) {
			Observable
				.create<FormItemHost> { observeValidation(element, it) }
				.run {
					// In SOFT mode, decimal and slider inputs get a one-second setting on the main
					// dispatcher; other inputs pass through unchanged.
					if (loadingMode == LoadingMode.SOFT && (element.item2 is DecimalInputField || element.item2 is SliderInput)) {
						debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
					} else {
						this
					}
				}
				.doOnNext(::scheduleLoad)
				.subscribe()
		}
	}

	private fun observeValidation(element: FormItemHost, emitter: ObservableEmitter<FormItemHost>) {
		// Emits only when the element can intercept and the listener reports a non-null value.
		element.item2?.addListener {

			// Checks if the element can intercept requests
			if (element.canIntercept())
				// Checks if the new data is valid
				it?.let { emitter.onNext(element) }
		}
	}

	/**
	 * Shares a lock with scheduleLoad and startDynamicLoad.
	 */
	@Synchronized
	fun applyFormData(view: SpidView?, focusIn: FormItemHost?) {

		// Set up screen resources
		host.spidView?.formParameters = view?.formParameters

		// Update manual continue button
		host.updateManualButton(view)

		// Get focused input
		(focusIn?.item2 as? DecimalInputField)?.editText?.selectionStart?.let {
			// Stored only when the trigger is a DecimalInputField with a selection; otherwise the
			// previous input and cursor are kept.
			focusedInput = focusIn.item2 as? DecimalInputField
			cursorPosition = focusedInput?.editText?.selectionStart
		}

		// Reset element to focus
		view?.applyScrollState()

		// Check all mapped item present in the view
		view?.allSpidItemsWithMappedSubItems
			//Find only items with UUIDs for the update
			?.filter { it.uuid != null }?.forEach { spidItem ->
				// Check if a element with same uuid is already present
				findElementForItem(spidItem)
					// Update element
					?.let { updateElement(it, spidItem, focusIn) }
					// Log cases where an item with UUID is not found in the currently rendered SpidScreen
					?: Logger.error("${spidItem.uuid} not found")
			}

		// Check all sections present in the view
		view?.sections
			//Find only items with UUIDs for the update
			?.filter { it.uuid != null }?.forEach { section ->
				findSectionElement(section)?.syncCollapsed(section)
			}

		// Set the focus on the selected element
		restoreFocus()

		// Set EditText's position (if present and focused)
		try {
			// The saved cursor is restored only for loads without a trigger element; the
			// triggering input keeps its own cursor.
			if(focusIn == null) {
				cursorPosition?.let {
					focusedInput?.editText?.setSelection(it)
				}
			}
		} catch (e: Exception) {
			Logger.error("Unable to set EditText's position on Dynamic Loading")
			Logger.info(e)
		}

		// Handle scheduled calls
		pendingCall?.run {
			// Get target input from canceled call
			val focusIn = this.first

			// Cancel call
			this.second.dispose()
			// Cleared before rescheduling so scheduleLoad does not log "already scheduled" and
			// drop the call; the new call keeps the cancelled call's trigger element.
			pendingCall = null

			// Schedule call
			scheduleLoad(focusIn)
		}
		// Enable continue button
		?: host.enableSubmit()
	}

	/**
	 * Resets the per-update focus state and reads this screen's target mode and UUID.
	 */
	private fun SpidView.applyScrollState() {
		pendingElement = null
		scrollTarget = null
		targetMode = dynamicLoadingScrollMode ?: TargetMode.TARGET_NEW
		scrollUuid = dynamicLoadingScrollUUID
	}

	private fun restoreFocus() {
		// Set the focus on the selected element
		if(host.view?.findFocus() !is EditText)
			scrollTarget?.let {
					host.setTransitionView(it)
			}
	}

	// ---- Private helpers ----

	/**
	 * Look for an item in the form and then checks for its type
	 */
	private fun findElementForItem(item: SpidItem): SpidItemView? =
		host.allElements.firstOrNull {

			// Check if the element is of type that is handled
			when (it) {
				is SpidItemView -> it.item.uuid == item.uuid
				else -> false
			}
		} as? SpidItemView

	/**
	 * Look for a section in the form and then checks for its type
	 */
	private fun findSectionElement(section: SpidSection): SectionItemView? =
		host.elements.firstOrNull {

			// Check if the element is of type that is handled
			when (it) {
				is SectionItemView -> it.getSection().uuid == section.uuid
				else -> false
			}
		} as? SectionItemView

	private fun updateElement(
		it: SpidItemView,
		spidItem: SpidItem,
		focusIn: FormItemHost?
	) {
		// Update SpidItem
		it.item.updateValueFrom(spidItem)

		// Refresh spec
		SpidViewMapper.mapItem(host, it.itemView, it.item)
		if (it is FormElement) {
				// Set error if changed
				if (it.error != it.item.error)
					it.error = it.item.error
		}

		// Check if clickability changed
		if (it.isClickable != it.item.isVisible) {
			// Clickability follows item visibility, and the first element to turn clickable in
			// this update is remembered.
			it.isClickable = it.item.isVisible
			if(it.isClickable && pendingElement == null)
				pendingElement = it
		}
		// Only the first matching element per update becomes the scroll target, since
		// shouldScrollTo requires scrollTarget to be null.
		if(it.isClickable && shouldScrollTo(it))
			scrollTarget = it

		// Update requirements
		it.item.inputs?.filter { input ->
			spidItem.inputs?.any { it.name == input.name } == true ||
			spidItem.inputs?.any { it.uuid?.takeIf { uuid ->
				uuid == input.uuid
			}
				?.let { true } == true }
			?: false
		}?.forEach { input ->

			// Look for requirement and apply
			host.sections.firstOrNull { element ->
				matchesInput(element, input) &&
					// Skip applying requirements to a text input that triggered the loading
						!( input.type?.isTextInput == true
						&& element == focusIn)

			}?.applyRequirements(it.item, input)
		}
	}

	private fun shouldScrollTo(it: SpidItemView): Boolean {
		// DISABLE never picks a target; TARGET_UUID matches scrollUuid; otherwise only the first
		// element that became clickable qualifies.
		return scrollTarget == null && targetMode != TargetMode.DISABLE &&  (when (targetMode) {
			TargetMode.TARGET_UUID -> it.item.uuid == scrollUuid
			else -> pendingElement == it
		})
	}

	private fun matchesInput(
		element: FormItemHost,
		input: SpidInput
	): Boolean {
		// A null name or UUID on either side never counts as a match.
		return (input.name?.let { element.spec.name == it } ?: false) ||
			element.spec.uuid?.let { uuid ->

				input.uuid == uuid
			} ?: false
	}

	/**
	 *	Starts or schedules a dynamic loading call
	 */
	@Synchronized
	fun scheduleLoad(focusIn: FormItemHost? = null) {

		// Notify what triggered dynamic loading
		focusIn?.let { Logger.debug("Dynamic Loading triggered by ${it.spec}") }

		// Disable other dynamic loading
		host.disableSubmit()

		// Check if there is currently a loading call
		if (loadingSubscription == null) {

			// Start call
			startDynamicLoad(focusIn)
			Logger.debug("Dynamic Loading call started")
		}
		// Check if there is already a call scheduled
		else if (pendingCall != null)
			Logger.debug("Dynamic Loading call already scheduled")

		// If no call is present
		else {

			// Schedule call
			pendingCall =
				Pair(focusIn, Observable.just(Unit).delay(CALL_DELAY, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
					synchronized(this@DynamicLoader) {
						// Cleared before starting so a trigger arriving during this load can schedule
						// another call.
						pendingCall = null
						startDynamicLoad(focusIn)
					}
				})
			Logger.debug("Dynamic Loading call scheduled")
		}
	}

	/**
	 *	Performs a dynamic loading request
	 */
	@Synchronized
	private fun startDynamicLoad(focusIn: FormItemHost?) {
		host.getFormSubmitLink(dynamic = true)?.apply {

			// Make call
			StreamCache.requestStream(
				SpidLinkResolver().createSpidFlow(
					this, host, host.response2
				),
				object : CancelableListener {

					override fun onResult(
						key: StreamKey,
						result: ApiResult
					) {
						when (result) {
							is ErrorResult -> {
								// On error the scheduled call is cancelled; the retry schedules a
								// load with no trigger element.
								pendingCall?.second?.dispose()
								pendingCall = null
								loadingSubscription = null
								// Tries to reload the dynamic elements
								host.showError { scheduleLoad() }
							}
							is SuccessResult -> {

								// Clean up
								loadingSubscription = null

								// Apply data
								applyFormData(
									(result.response as? SpidResponse)?.view,
									focusIn
								)
							}
							else -> {
							}
						}
					}

					// Any previous load is cancelled, so only one load subscription is live at a
					// time.
					override fun onSubscribe(disposable: Disposable) {

							// Cancel current dynamic loading
							loadingSubscription?.dispose()

						// Store subscription as current loading
						loadingSubscription = disposable
					}
				}
			)
		}
	}

	enum class LoadingMode {
		DEFAULT, SOFT
	}

	enum class TargetMode { TARGET_NEW, DISABLE, TARGET_UUID }

}

/**
 * Delay in seconds before a scheduled call starts.
 */
const val CALL_DELAY: Long = 3 // s
