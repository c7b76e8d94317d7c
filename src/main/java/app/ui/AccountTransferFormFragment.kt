/*
 * Builds a form for sending an account's details by mail. fillView creates an email field with a
 * contact-picking action, a message field, an optional divider, prefill and attachment cell, and
 * then validate/cancel buttons. A text watcher keeps the submit button enabled only while the
 * email matches EmailPattern. Once all fields validate, submitForm passes webId, email and message
 * to RibIbanRepository through StreamCache, and FormPresenter handles the success. A picked
 * contact's first email, returned through onActivityResult, is written into the email field.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class AccountTransferFormFragment : FormFragment3() {

    private var messageField: InputField? = null
    /**
     * Read from the fragment arguments under the key that AccountTransferLauncher puts in its
     * extras.
     */
    private val webId: String? by lazy { arguments?.getString("WEB_ID_EXTRA") }
    override val layoutId: Int = R.layout.re_fragment_ribiban__mail_form_layout
    /**
     * Built at construction; FormPresenter handles the send request's success.
     */
    val presenter: BaseRouter = FormPresenter(this, CallbackDialogSpec(this), ChildFragmentStrategy(this))
    private var submitButton: ButtonItem2? = null
    private var emailField: EmailFormField? = null
    /**
     * Re-checks the submit button on every text change in the email field.
     */
    private val emailWatcher = object : TextWatcherExtension {

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            updateSubmitState()
        }
    }

    override fun fillView() {
        emailField = EmailFormField(
                FragmentHelper.getFragmentString(this, R.string.rib_iban_mail_field_email),
                {
                    val activity = getActivity()
                    if (activity != null) {
                        // The permission result goes to ContactsPermissionHandler, which opens the
                        // contact picker only when permission is granted.
                        PermissionChecker().requestPermission(activity, "android.permission.READ_CONTACTS").subscribe { ContactsPermissionHandler(this, activity).invoke(DialogHost2(it.name, it.granted)) }
                    }
                }
        )

        emailField?.addTextWatcher(emailWatcher)

        emailField?.let { addElement(it) }

        if (FeatureFlags.isMailDividerEnabled()) {
            addElement(ListItem3(R.layout.re_ribiban_mail_divider))
        }
        messageField = InputField(
                R.layout.mail_item_form_message,
                null,
                null,
                FragmentHelper.getFragmentString(this, R.string.rib_iban_mail_hint_field_extra),
                null,
                InputField.InputType.MULTILINE,
                null,
                R.id.input_ET
        )

        // Runs when the field is bound. OR-ing keeps the existing multiline flags and adds
        // sentence capitalisation.
        messageField?.bindActions?.add { item: ListItem3, view: View ->
            val message = messageField
            if (message != null) {
                val input = message.inputView
                if (input != null) {
                    input.setInputType(input.getInputType() or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                }
            }
        }

        val message = messageField
        if (message != null) {
            addElement(message)

            if (FeatureFlags.isPrefillMessageEnabled()) {
                message.editText?.setText(FragmentHelper.getFragmentString(this, R.string.rib_iban_mail_supplied))
            }
        }

        if (FeatureFlags.isAttachmentEnabled()) {
            val attach = ListItem3(R.layout.re_molecule_ribiban_attachment)
            addElement(attach)
            // Null if the item has no view yet, in which case the background is left as is.
            val holder = attach.itemView?.findViewById<LinearLayout>(R.id.holder_cell)
            if (holder != null) {
                // throws when the fragment is not attached
                resources
                holder.setBackgroundColor(ColorUtils2.swapped(38, ContextCompat.getColor(context!!, R.color.iban_mail_attachment_background)))
            }
        }

        val submitButtonPair = addValidateCancelButtons(FragmentHelper.getFragmentString(this, R.string.rib_iban_mail_send))
        submitButton = submitButtonPair.first
        // Must come after submitButton is assigned, since updateSubmitState does nothing while it
        // is null.
        updateSubmitState()
    }

    private fun updateSubmitState() {
        val button = submitButton
        if (button != null) {
            val email = emailField?.editText?.getText()
            button.isEnabled = EmailPattern.pattern.matcher(email.toString()).matches()
        }
    }

    override fun onInvalidFields(validators: List<Validator>) {
    }

    override fun onAllFieldsValid() {
        // With the flag set, a message dialog is shown instead and submitForm is not called.
        if (FeatureFlags.isValidationDialogEnabled()) {
            FragmentHelper.showDialogSafely(
                    this,
                    DialogFactory2.Companion.showImportantMessage(
                            message = FragmentHelper.getFragmentString(this, R.string.rib_iban_mail_send_mock_alert_message)))
        } else {
            submitForm()
        }
    }

    private fun submitForm() {
        // The lambda takes non-null Strings, so the request is built only from a present webId and
        // email text; the message may still be null.
        safeLet(webId, emailField?.editText?.getText()?.toString()) { id: String, email: String ->
            StreamCache.requestStream(
                    RibIbanRepository().sendRibIbanMail(id, email, messageField?.value as String?),
                    presenter
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and cancelled results are ignored.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            val pickedEmail = readPickedContact(data)
            // A null or blank email leaves the email field unchanged.
            if (pickedEmail.isNullOrBlank()) {
                FragmentHelper.showDialogSafely(
                        this,
                        DialogFactory2.Companion.showImportantMessage(
                                message = FragmentHelper.getFragmentString(this, R.string.rib_iban_mail_contact_error)))
                return
            }
            emailField?.editText?.setText(pickedEmail)
        }
    }

    /**
     * Returns the picked contact's first email. Returns null when there is no activity, no data
     * Uri or no email.
     */
    private fun readPickedContact(data: Intent?): String? {
        val activity = getActivity()
        val picker = if (activity != null) ContactPicker(null, activity) else null
        val contactUri = if (data != null) data.getData() else null
        val emails = if (contactUri != null && picker != null) picker.readEmails(contactUri) else null
        return emails?.firstOrNull()
    }

    companion object {

        private const val REQUEST_PICK_CONTACT = 1001
    }
}
