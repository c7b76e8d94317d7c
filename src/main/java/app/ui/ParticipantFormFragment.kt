/*
 * Edits a phone contact passed in the arguments through a name and number form, and returns the
 * result to the hosting activity. onCreate builds both fields from the contact and the form hints.
 * When the form validates, isInputValid parses and checks the number and copies the edits into
 * participant. The activity then gets RESULT_OK with a modified action. The dismiss button instead
 * confirms deletion and returns a removed action before finishing.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class ParticipantFormFragment : FormFragment3() {

    private val layoutRes = R.layout.re_fragment_form_layout
    /**
     * This is null when the arguments lack parameters, and the fields then get null hints.
     */
    private val formParams by lazy { arguments?.getSerializable("EXTRA_FORM_PARAMETERS") as? ContactHints }
    private var participant: PhoneContact? = null
    private var nameField: TextInputFormItem? = null
    private var numberField: TextInputFormItem? = null

    override val layoutId get() = layoutRes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a participant, neither field is created.
        participant = arguments?.getSerializable("EXTRA_PARTICIPANT_DATA") as PhoneContact?

        val header = EditContactHeaderView()

        participant?.also {
            nameField = TextInputFormItem(
                hint = formParams?.contactNameHint,
                inputValue = it.name,
                isRequired = true
            )

            numberField = TextInputFormItem(
                hint = formParams?.contactNumberHint,
                inputValue = it.selectedNumber.format(PhoneFormats.nationalFormatter),
                isRequired = true,
                inputType = InputField.InputType.PHONE
            )
        }

        safeLet(nameField, numberField) { name, number ->
            header.add(name, number)
        }
        addElement(header)

        addValidateCancelButtons(
            getString(R.string.re_page_contactform_button_validate),
            getString(R.string.re_page_contactform_button_delete)
        )
    }

    override fun onAllFieldsValid() {
        // Field validators are not enough, because the number must also parse as a valid mobile
        // number. The activity is not finished here.
        if (isInputValid()) {
           AlertDisplay.showAlert(R.string.re_profile_changessaved)
           requireActivity()
               .apply {
                   val bundle = Intent().apply {
                       action = "EXTRA_MODIFIED_PARTICIPANT"
                       // participant here is the copy made by isInputValid, holding the edited
                       // name and the parsed number.
                       putExtra("EXTRA_MODIFIED_PARTICIPANT", participant)
                   }
                   setResult(Activity.RESULT_OK, bundle)
               }
        }
    }

    override fun onInvalidFields(fields: List<Validator>) {
    }

    override val cancelLabelRes: Int get() = R.layout.re_element_formitem_button_alert

    /**
     * The cancel button acts as delete: the removed result is set, and the activity finishes only
     * after the user confirms.
     */
    override fun onDismissAction() {
        DialogFactory2.showValidateDialog(
            getString(R.string.re_page_contactform_validate_deletetitle),
            getString(R.string.re_page_contactform_validate_deletetext),
            getString(R.string.re_page_contactform_validate_deletecta),
            getString(R.string.re_page_contactform_validate_canceltext),
            onConfirm = {
                AlertDisplay.showAlert(R.string.re_profile_deletesuccess)
                requireActivity()
                        .apply {
                            val bundle = Intent().apply {
                                action = "EXTRA_REMOVED_PARTICIPANT"
                                putExtra("EXTRA_REMOVED_PARTICIPANT", participant)
                            }
                            setResult(Activity.RESULT_OK, bundle)
                        }
                requireActivity().finish()
            }).let { showDialogSafely(it) }
    }

    private fun isInputValid(): Boolean {
        val name = nameField?.value
        val number = numberField?.value
        return safeLet(name, number) { fullname, phoneNumber ->

            val parsed = PhoneNumber.parse(phoneNumber)
            var isValid: Boolean

            if (parsed == null) {
                val title = getString(R.string.re_phoneverification_noserviceerrortitle)
                val dismissLabel = getString(R.string.re_dismiss)

                showDialogSafely(DialogFactory2.showError(title, null, dismissLabel))
                isValid = false

            } else if (fullname.isNullOrEmpty() || phoneNumber.isNullOrEmpty()) {
                isValid = false

            } else if (!parsed.isValid() || !parsed.isMobile()) {
                val errorMessage =  Localizer.template(R.string.re_phoneverification_invalidnumbererror)
                        .fill("phoneNumber", parsed.format(PhoneFormats.nationalFormatter))
                        .toString()

                val title = getString(R.string.re_dismiss)
                showDialogSafely(DialogFactory2.showError(errorMessage, null, title))
                isValid = false

            } else {
                // Only this branch changes participant, keeping the name and parsed number for the
                // result intent.
                participant = participant?.copy(name = fullname, selectedNumber = parsed)

                isValid = true
            }
            return@safeLet isValid
        } ?: false
    }
}
