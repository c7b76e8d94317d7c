/*
 * Builds a form where the user names this device and optionally marks it as default, then hands
 * off to ReplaceDeviceActivity. fillView rebuilds the screen: a header, a required name field, a
 * default switch under some conditions, and validate/cancel buttons. A text watcher on the name
 * field, plus one call at the end of fillView, keeps the validate button enabled only while the
 * name is not blank. When validation passes, onAllFieldsValid compares the entered name with the
 * names of existing enrolments and either shows an error dialog or calls proceed. Arguments are
 * read lazily, using the keys that the companion factories write.
 */
package app.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import com.cm_prod.bad.R
import java.util.Locale

@ScreenTitle(R.string.security_form_fragment4_life_cycle_wire)
class SecurityFormFragment4 : FormFragment3() {
    private lateinit var bottomHolder: ViewGroup
    private var divider: View? = null
    private var defaultToggle: SwitchFormItem? = null
    private lateinit var nameField: TextInputFormItem
    private var presenter: ButtonItem2? = null

    /**
     * These are null when the argument is absent. The single-argument newInstance leaves
     * enrolments and selectedEnrolment unset.
     */
    private val pendingDeviceName by lazy { arguments?.getString("EXTRA_PENDING_DEVICE_NAME") }
    /**
     * The as? cast yields null instead of throwing when the stored value has another type.
     */
    private val enrolments by lazy { arguments?.getSerializable("extra_enrolments_for_user") as? ArrayList<UserEnrolment> }
    private val selectedEnrolment by lazy { arguments?.getSerializable("extra_enrolment_for_user_selected") as? UserEnrolment }

    override val layoutId get() = R.layout.re_fragment_security_form_layout

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.createView(inflater, container, savedInstanceState)
        // fillView uses bottomHolder, so it depends on createView having run first; an unassigned
        // lateinit throws.
        bottomHolder = view.findViewById<View>(R.id.bottom_holder) as ViewGroup
        divider = view.findViewById(R.id.lisa_divider)
        return view
    }

    override fun fillView() {
        // Clearing first keeps repeated fillView calls from stacking duplicate elements.
        removeAllElements()

        val desc = Localizer.template(
            FragmentHelper.getFragmentString(
                this,
                R.string.cp_UH6Nrkq8QSGDFsogFtNoLA
            )
        ).put("bankSite", getString(R.string.security_form_fragment4_put_value)).build().toString()
        addElement(
            SecurityHeaderItem(
                ThemeAttributeReader(context).getDrawableAttr(66),
                FragmentHelper.getFragmentString(
                    this,
                    R.string.cp_5rhA2islS2iixZjj5v5weQ
                ), desc
            )
        )

        // A pending device name takes precedence over the generated default.
        val default = pendingDeviceName ?: getDefaultDeviceName()
        nameField = TextInputFormItem(
            hint = if (AccessibilityAnnouncer.isScreenReaderActive()) getString(R.string.com_k_nu22kOmgUg) else null,
        )
        nameField.value = default
        // With RequiredValidator, a blank name fails validation.
        nameField.getItems().add(RequiredValidator())
        // These actions run once the input view exists, which is why inputType is set here rather
        // than at construction. The Send key triggers validation only when the name is non-blank.
        nameField.bindActions.add { _, _ ->
            nameField.inputView?.inputType =
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            nameField.inputView?.setImeAction(titleText, EditorInfo.IME_ACTION_SEND) {
                if (hasEnteredName()) {
                    validateFields()
                }
            }
        }
        nameField.addTextWatcher(object : TextWatcherExtension {
            override fun afterTextChanged(s: Editable) {
                refreshEnrolments()
            }
        })

        // The switch is added only when enrolments are non-empty and the push flow is unavailable.
        // Otherwise defaultToggle stays null, and proceed then treats the device as default.
        if (!enrolments.isNullOrEmpty() && !PushEnrolmentFlow().isAvailable) {
            defaultToggle = SwitchFormItem(
                title = FragmentHelper.getFragmentString(
                    this,
                    R.string.cp_U7ngoiEOTFq6G7CCkuzlHA
                ),
                description = FragmentHelper.getFragmentString(
                    this,
                    R.string.cp_TmYyKXFAQH2vCv2ejg4t8w
                ),
                checked = true
            )
            defaultToggle?.apply {
                // The switch is enabled with no selection, or when the selection's isIsDefault is
                // false. It is disabled when isIsDefault is true or null.
                bindActions?.add { _, _ ->
                    defaultToggle?.isEnabled = selectedEnrolment?.let { it.isIsDefault == false } ?: true
                }
            }
            divider?.isVisible = true
        }

        val formFields = NoScrollFormFragment().apply {
            addChildren(nameField)
            defaultToggle?.let { addChildren(it) }
        }
        // Index 0 places the fields at the top of bottomHolder.
        bottomHolder.addInflatedView(formFields, 0)

        // The cancel label is passed only when the back stack is non-empty. If activity is null,
        // null != 0 holds, so the label is still passed.
        val button = addValidateCancelButtons(
            titleText, if (activity?.supportFragmentManager?.backStackEntryCount != 0) {
                FragmentHelper.getFragmentString(
                    this,
                    R.string.com_k_k9gGOXMdcA
                )
            } else {
                null
            }
        )
        // The first element is kept so that refreshEnrolments can toggle it.
        presenter = button.first

        // Update the button state for the initially filled in name.
        refreshEnrolments()
    }

    /**
     * Before fillView assigns presenter, the safe call makes this a no-op.
     */
    private fun refreshEnrolments() {
        FragmentHelper.runWhenReady(this) {
            presenter?.isEnabled = hasEnteredName()
        }
    }

    private fun hasEnteredName() = !nameField.value.isNullOrBlank()

    private val titleText: String
        get() = FragmentHelper.getFragmentString(
            this,
            R.string.cp_L0PDNhEtjrZrvUG3wiizVw
        )

    /**
     * A blank full name yields the bare device name; otherwise the template combines model and
     * name. The result is uppercased, which matches the cap-characters input type.
     */
    private fun getDefaultDeviceName(): String {
        val name = SessionManager2.environment?.fullName
        return (if (name.isNullOrBlank()) DeviceInfo.deviceName else
            Localizer.template(R.string.cp_KxW9FjKPuwNU2WxOCwT_Ag)
                .put("phoneModel", DeviceInfo.deviceName).put("name", name).toString())
            .uppercase(Locale.getDefault())
    }

    override fun onAllFieldsValid() {
        // This is true when any enrolment's deviceName equals the entered value exactly. A null
        // enrolments list counts as false.
        val name = enrolments?.any { it.deviceName == nameField.value } ?: false
        // Example with no selection: name "A" matches an enrolment, so the error is shown. Example
        // with a selection named "B": entering "A", which is taken, shows the error, while
        // entering "B" proceeds.
        if (selectedEnrolment != null || !name) { // Either an enrolment is selected or the entered name is not in use yet.
            if (selectedEnrolment?.deviceName != null && selectedEnrolment?.deviceName != nameField.value && name) { // The entered name belongs to another enrolment than the selected one.
                showDialogSafely(
                    this,
                    DialogFactory2.showError(FragmentHelper.getFragmentString(this, R.string.cp_TwWLOdv03aTUxctChzKf6g))
                )
            } else {
                proceed()
            }
        } else {
            showDialogSafely(
                this,
                DialogFactory2.showError(FragmentHelper.getFragmentString(this, R.string.cp_TwWLOdv03aTUxctChzKf6g))
            )
        }
    }

    private fun proceed() {
        // When the push flow is available, the device is never marked default, whatever the switch
        // says.
        val isDefault = (defaultToggle == null || defaultToggle?.value == true) && !PushEnrolmentFlow().isAvailable
        // A null name starts nothing. Without a selection, the replacement fields are passed as
        // empty strings.
        nameField.value?.let {
            startActivity(
                ReplaceDeviceActivity.createIntent(
                    requireContext(),
                    deviceName = it,
                    isDeviceByDefault = isDefault,
                    userToReplace = selectedEnrolment?.userEnrolmentId ?: "",
                    deviceIdToReplace = selectedEnrolment?.deviceId ?: "",
                    deviceNameToReplace = selectedEnrolment?.deviceName ?: "",
                )
            )
            // Close the hosting activity
            activity?.finish()
        }
    }

    /**
     * Invalid fields need no extra handling here.
     */
    override fun onInvalidFields(fields: List<Validator>) = Unit

    override fun onResume() {
        super.onResume()
        activity?.setActivityTitle(getString(R.string.com_k_nu22kOmgUg))
    }

    /**
     * Dismissal is delegated to the host's back handling.
     */
    override fun onDismissAction() {
        getHostActivity()?.onBackPressed()
    }

    companion object {

        /**
         * Creates a new instance of [SecurityFormFragment4]
         *
         * @param pendingDeviceName The name of the pending [Device] (optional).
         *
         * @return the new instance.
         */
        fun newInstance(pendingDeviceName: String?) = newInstance(
            SecurityFormFragment4::class.java,
            Bundle().withArgument("EXTRA_PENDING_DEVICE_NAME", pendingDeviceName)
        )

        /**
         * Creates a new instance of [SecurityFormFragment4]
         *
         * @param enrolments      Enrollments for the user
         * @param user            The selected enrolment of the user.
         * @param pendingDeviceName The name of the pending [Device] (optional).
         *
         * @return the new instance.
         */
        fun newInstance(
            enrolments: ArrayList<UserEnrolment>?,
            user: UserEnrolment?,
            pendingDeviceName: String?
        ) =
            newInstance(
                SecurityFormFragment4::class.java,
                Bundle()
                    .withArgument("EXTRA_PENDING_DEVICE_NAME", pendingDeviceName)
                    .withArgument("extra_enrolments_for_user", enrolments)
                    .withArgument("extra_enrolment_for_user_selected", user)
            )
    }
}
