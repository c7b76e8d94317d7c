/*
 * Shows a callback request form. onCreate requests the time-slot stream, and DataRouter passes the
 * resulting WebCallback to showCallbackData, which adds the header, phone field,
 * TimeSlotListFragment and buttons. Day and slot picks come in through slotListener, and each pick
 * or phone edit re-runs updateSubmitState. When validation passes, submitCallback sends the
 * request through submitRouter. On success, submitRouter saves the phone number to the account,
 * opens a confirmation screen and finishes the activity.
 */
package app.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils

@ScreenInfo(pageRes = R.string.page_callback,
        titleRes = R.string.page_title_callback,
        descriptionRes = R.string.page_subtitle_callback)
class CallbackFragment: FormFragment3() {

    private var callbackData: WebCallback? = null
    private var phoneField: InputField? = null
    private var submitItem: ButtonItem2? = null

    private var selectedSlot: CallbackDay? = null
    private var selectedTimeSlot: WebCallbackSchedule? = null

    /**
     * Both keys match the ones CallbackScreen.createIntent writes into the arguments bundle, and
     * either value is null when it was not given.
     */
    private val extraMessage: String? by lazy { arguments?.getString("EXTRA_MESSAGE") }
    private val extraOrigin: String? by lazy { arguments?.getString("EXTRA_ORIGIN") }

    val readyOnStart: Boolean = true

    /**
     * The list fragment calls this with a null slot when a day row is tapped, so any earlier slot
     * choice is cleared.
     */
    private val slotListener = TimeSlotListener { day, slot ->
        selectedSlot = day
        selectedTimeSlot = slot

        updateSubmitState()
    }

    /**
     * Builds the form from a successful time-slot stream response.
     */
    private inner class DataRouter(
        itemHandler: ItemHandler,
        subscriptions: SubscriptionHolder,
        filter: EventFilter
    ): BaseRouter(itemHandler, subscriptions, filter) {

        override fun handleCommand(request: StreamKey, success: SuccessResult) {
            // The response must be a WebCallbackResponse; a null response throws here.
            showCallbackData((success.response!! as WebCallbackResponse).objects)
        }

    }

    private inner class SubmitRouter(
        itemHandler: ItemHandler?,
        subscriptions: SubscriptionHolder
    ): BaseRouter(itemHandler, subscriptions) {

        /**
         * Saves the chosen phone number first, then shows the server's returnMessage (or an empty
         * string when it is null) as the next screen's subtitle.
         */
        override fun handleCommand(request: StreamKey, success: SuccessResult) {
            val phoneNumber = phoneField?.value as String?
            writePhoneNumber(choosePhoneNumber(phoneNumber))

            val intent = SingleFragmentActivity5.IntentFactory.createIntent(requireContext(),
                    subtitle = (success.response!! as ResponseBase<*>).returnMessage ?: "",
                    analytics = {
                        AnalyticsTracker.trackPageIds(R.string.page_callback_sent,
                                R.string.page_title_callback, R.string.page_subtitle_callback)
                    })
            startActivity(intent)
            activity?.finish()
        }

    }

    /**
     * The retry action simply reloads the time slots.
     */
    private val timeSlotModule = TimeSlotModule(this, { loadCallbackInfo() })
    private val loadingSpec = LoadingFragmentSpec(this)
    /**
     * The predicate is true when isCanPhone() is false, or when immediate callback is not allowed
     * and there are no days, because && binds tighter than ||.
     */
    private val switcher = FragmentSwitcher(this, { _, item ->
        val callback = (item.response!! as WebCallbackResponse).objects
        val hasAllowedModes = callback.callbackModesAllowed.isCanPhone()
        hasAllowedModes == false || callback.isIsImmediateCallbackAllowed == false && callback.days.isEmpty()
    })

    /**
     * Declared after the objects they take, since property initializers run from top to bottom.
     */
    private val dataRouter = DataRouter(timeSlotModule, loadingSpec, switcher)
    /**
     * After an error, this re-runs the check without forcing, so the button can become enabled
     * again.
     */
    private val dialogSpec = CallbackDialogSpec(this, { updateSubmitState(false) })
    private val childStrategy = ChildFragmentStrategy(this)
    private val submitRouter = SubmitRouter(dialogSpec, childStrategy)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadCallbackInfo()
    }

    private fun showCallbackData(callbackData: WebCallback) {
        this.callbackData = callbackData
        addElement(HeaderItem(getString(R.string.callback_screen_title)))
        addElement(TextItem(getString(R.string.callback_screen_text)))
        val phoneField = InputField(R.layout.re_element_item_form_textinput, getString(R.string.callback_field_phone_number)).also {
            this.phoneField = it

            // Select-all on focus is turned on only while the current value is blank, and any edit
            // turns it off again. Whitespace-only text is cleared and the submit state is
            // rechecked.
            it.bindActions.apply {
                add { field, _ ->
                    field as InputField

                    field.inputView?.setSelectAllOnFocus(
                            (this@CallbackFragment.phoneField?.value as String?)?.isBlank() == true)

                    field.addTextWatcher(object: TextWatcherExtension {

                        override fun afterTextChanged(editable: Editable) {
                            if (editable.isBlank())
                                editable.clear()

                            (field as InputField).inputView?.setSelectAllOnFocus(false)

                            updateSubmitState()
                        }

                    })
                }
            }

            // The hint is the stored account number passed through Account4, or null when there is
            // none.
            it.setHint(readPhoneNumber()?.let { app.ui.Account4.obfuscate(it) })
        }

        addElement(phoneField)
        addElement(SingleFragmentItem(this, TimeSlotListFragment.newInstance(callbackData, slotListener)))

        val submitItem = addValidateCancelButtons(getString(R.string.action_request_callback_now)).first
                as ButtonItem2
        this.submitItem = submitItem
        updateSubmitState()
    }

    /**
     * Enabled only when a day is chosen, that day is available or a time slot is picked, the phone
     * length is 9 or 10, and nothing forces it off. Example: an unavailable day with no slot and
     * "061234567" stays disabled until a slot is picked.
     */
    private fun updateSubmitState(forceDisable: Boolean = false) {
        submitItem?.isEnabled = (selectedSlot != null && (selectedSlot?.isAvailable == true || selectedTimeSlot != null))
                && (phoneField?.value as String?)?.length ?: 0 in 9..10 && !forceDisable
    }

    private fun readPhoneNumber(): String? {
        val account = CredentialRepository().getAccount()
        return account?.phoneNumber
    }

    private fun writePhoneNumber(phone: String?) {
        val account = CredentialRepository().getAccount()

        if (account != null && phone != null) {
            account.phoneNumber = phone
            CredentialRepository.saveAccount(account)
        }
    }

    /**
     * Example: if the stored number is "0612345678" and the field holds that number or its
     * Account4 form, the stored number is returned; any other input is returned as typed.
     */
    private fun choosePhoneNumber(enteredPhone: String?): String? {
        val accountPhoneNumber = readPhoneNumber()
        return if (!TextUtils.isEmpty(accountPhoneNumber) && (accountPhoneNumber == enteredPhone
                        || app.ui.Account4.obfuscate(accountPhoneNumber) == enteredPhone))
            accountPhoneNumber
        else enteredPhone
    }

    override fun onAllFieldsValid() {
        submitCallback()
    }

    override fun onInvalidFields(fields: List<Validator>) {

    }

    private fun loadCallbackInfo() {
        StreamCache.requestStream(StreamFactory().timeSlotsStream(extraOrigin), dataRouter)
    }

    private fun submitCallback() {
        // The button stays disabled while the request runs. When the field value is null, no
        // request is sent, but the event below is still tracked.
        updateSubmitState(true)
        choosePhoneNumber(phoneField?.value as String?)?.apply {
            val request = StreamFactory().sendRequestStream(extraOrigin, this, selectedTimeSlot, extraMessage)
            StreamCache.requestStream(request, submitRouter)
        }

        AnalyticsTracker.trackEventIds(R.string.analytics_callback_category, R.string.analytics_callback_action,
                R.string.analytics_callback_label, R.string.page_callback_fill_in,
                R.string.page_title_callback_fill_in, R.string.page_subtitle_callback_fill_in)
    }

}
