/*
 * Builds and runs a form for writing a mail message, then sends it as a SendMailRequest. The form
 * can hold a recipient spinner, a subject spinner or subject text field, a message field, a view
 * of the mail being answered and an attachment list. Which of these appear depends on feature
 * flags, on the profile in the shared MailSessionHolder and on the host activity's intent extras:
 * a Mail extra marks a reply, and its absence marks a new mail. Text watchers and spinner
 * listeners call updateSendEnabled, so the validate button follows the form state.
 * resolveRecipient picks the target recipient once and caches it. Picked files come back through
 * onActivityResult and must pass checkAttachmentLimits before they join the list.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cm_prod.bad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import android.view.accessibility.AccessibilityEvent;
import android.text.InputType;

/**
 * Serves as its own listener for connection changes, integer callbacks from requests, attachment
 * list binding and attachment removal. BaseFormFragment supplies form building, validation
 * callbacks and validateButton.
 */
public class MailFormFragment extends BaseFormFragment implements ConnectionListener, IntListener, BindContext, AttachmentCell.AttachmentListener {

    /**
     * Stays null until a spinner choice, a subject match or resolveRecipient sets it. Once it is
     * set, resolveRecipient returns it unchanged.
     */
    private MailRecipient selectedRecipient;
    /**
     * Shared singleton. Its profile may be null, so canSend checks the profile before setupForm
     * uses it.
     */
    private MailSessionHolder session;
    /**
     * Copy of the profile's available recipients, taken at construction. setupForm appends the
     * recipient extra. The list is empty when there is no profile.
     */
    private ArrayList<MailRecipient> recipients;
    /**
     * Created in addAttachment when the first file is added, and passed as it stands to
     * SendMailRequest.
     */
    private ArrayList<Attachment> attachments;
    /**
     * Backs the SubjectAdapter. It is either replaced by buildSubjectItems or filled with a
     * placeholder plus one entry per recipient.
     */
    private ArrayList<AccessibilityItem> subjectItems;
    /**
     * Created only by setupAttachmentButton, which runs only when the attachment feature flag is
     * on.
     */
    private ListSection attachmentAdapter;
    /**
     * Last subject spinner choice. onFormValid sends its label as the subject when a spinner route
     * is active.
     */
    private AccessibilityItem selectedSubject;
    private EditTextField messageField;
    private EditTextField subjectField;
    private SpinnerField<RecipientLabel> recipientSpinner;
    private SpinnerField<AccessibilityItem> subjectSpinner;
    /**
     * A single instance is attached to both the subject and message fields, so typing in either
     * one rechecks the send button.
     */
    private TextWatcherExtension textWatcher;
    /**
     * Shared by both kinds of subject spinner built in setupSubjectField.
     */
    private SpinnerField.SpinnerValueListener spinnerListener;

    /**
     * Runs at fragment creation, so recipients reflects the profile as it is at that moment. A
     * profile set later does not refill the list.
     */
    public MailFormFragment() {
        this.session = MailSessionHolder.getInstance();
        this.recipients = loadAvailableRecipients();
        this.subjectItems = new ArrayList<>();
        this.textWatcher = new TextWatcherExtension() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MailFormFragment.this.updateSendEnabled();
                // Each keystroke also extends the session when the user is authenticated.
                SessionManager.extendSessionIfAuthenticated();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        this.spinnerListener = new SpinnerField.SpinnerValueListener() {
            @Override
            public void onValueSelected(Object item) {
                selectSubject((AccessibilityItem) item);
            }

            // When subjects are tied to recipients, the subject's value is compared
            // case-insensitively with each recipient's subject id. The loop does not break, so the
            // last match wins: a value "abc" with recipients "ABC" and "abc" selects the second
            // one. A null value leaves selectedRecipient as it was.
            public void selectSubject(AccessibilityItem item) {
                MailFormFragment.this.selectedSubject = item;
                if (FeatureFlags.isRecipientBasedSubjects()) {
                    Iterator iterator = MailFormFragment.this.recipients.iterator();
                    while (iterator.hasNext()) {
                        MailRecipient recipient = (MailRecipient) iterator.next();
                        if (MailFormFragment.this.selectedSubject.value != null && MailFormFragment.this.selectedSubject.value.equalsIgnoreCase(recipient.getSubjectId())) {
                            MailFormFragment.this.selectedRecipient = recipient;
                        }
                    }
                }
                MailFormFragment.this.updateSendEnabled();
            }
        };
    }

    /**
     * Needs a profile. When the recipient picker flag is on, it also needs a recipient extra or a
     * non-empty recipient list. For example, with the flag on, no extra and an empty list, it
     * returns false and onActivityCreated shows the error view.
     */
    public boolean canSend() {
        return this.session.getProfile() != null && (!FeatureFlags.isRecipientPickerEnabled() || getRecipientExtra() != null || !this.recipients.isEmpty());
    }

    /**
     * Copies the profile's list so that the add in setupForm does not change the profile.
     */
    private ArrayList<MailRecipient> loadAvailableRecipients() {
        if (this.session.getProfile() == null) {
            return new ArrayList();
        }
        return new ArrayList(this.session.getProfile().getAvailableRecipientsList());
    }

    /**
     * This helper and the next two return null when there is no host activity or no intent.
     */
    private String getMessageExtra() {
        if (!(getHostActivity() == null || getHostActivity().getIntent() == null)) {
            return getHostActivity().getIntent().getStringExtra("EXTRA_MESSAGE");
        }
        return null;
    }

    private String getConversationIdExtra() {
        if (!(getHostActivity() == null || getHostActivity().getIntent() == null)) {
            return getHostActivity().getIntent().getStringExtra("EXTRA_ID_CONV");
        }
        return null;
    }

    private String getSubjectExtra() {
        if (!(getHostActivity() == null || getHostActivity().getIntent() == null)) {
            return getHostActivity().getIntent().getStringExtra("EXTRA_SUBJECT");
        }
        return null;
    }

    /**
     * Presence of this extra marks the form as a reply. isNewMail, the subject setup, the message
     * notice and the original mail view all depend on it.
     */
    private Mail getMailExtra() {
        return (Mail) getHostActivity().getIntent().getSerializableExtra("EXTRA_MAIL");
    }

    private MailRecipient getRecipientExtra() {
        return (MailRecipient) getHostActivity().getIntent().getSerializableExtra("EXTRA_RECIPIENT");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The info item is shown only when the usage flag is on and the profile asks for usage
        // restrictions to be displayed.
        menu.findItem(R.id.action_info).setVisible(FeatureFlags.isUsageInfoEnabled() && this.session.getProfile() != null && this.session.getProfile().isDisplayUsageRestrictions());
        menu.findItem(R.id.action_attachment).setVisible(SummaryFormatter.Companion.isBanktellerEnabled());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            showMessage(getString(R.string.mail_form_fragment_show_message_2), false);
        } else if (item.getItemId() == R.id.action_attachment && checkAttachmentLimits(this.attachments, null)) {
            ErrorItemsProvider f = new ErrorItemsProvider();
            f.setContentHolder(new DimensionBase() {
                @Override
                public void apply() {
                    // apply opens the document picker, which returns with request code 103.
                    MailFormFragment.this.openFilePicker();
                }

                @Override
                public void reset() {
                    // reset starts the camera activity, which returns with request code 104 and
                    // handing back a File.
                    MailFormFragment.this.startActivityForResult(CameraActivity2.createBypassIntent((Activity) MailFormFragment.this.getHostActivity()), 104);
                }

                @Override
                public void handleEvent(BaseDialog baseErrorDialog) {
                }
            });
            registerComponent(f);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The form is built only when canSend holds. Otherwise an error view replaces it.
        if (canSend()) {
            setupForm();
        } else {
            showErrorView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            File result;
            // The camera result carries a File. It is exposed through FileProvider, with the
            // package name as the authority, so that addAttachment can read it through the content
            // resolver like a picked document.
            if (requestCode == 104 && data.getExtras() != null) {
                result = (File) data.getSerializableExtra("EXTRA_FILE");
                addAttachment(result.getName(), result.length(), MediaUtils.getMimeTypeFromUrl(result.getPath()), FileProvider.getUriForFile(EIApplication.getAppContext(), EIApplication.getInstance().getPackageName(), result));
            } else if (requestCode == 103) {
                // The MIME type comes from the content resolver and the size from the _size column
                // of the query's first row.
                Uri uri = data.getData();
                String mimeType = getHostActivity().getContentResolver().getType(uri);
                Cursor returnCursor = getHostActivity().getContentResolver().query(uri, null, null, null, null);
                if (returnCursor != null) {
                    try {
                    int sizeIndex = returnCursor.getColumnIndex("_size");
                    int nameIndex = returnCursor.getColumnIndex("_display_name");
                    int titleIndex = returnCursor.getColumnIndex("title");
                    int dataIndex = returnCursor.getColumnIndex("_data");
                    returnCursor.moveToFirst();
                    String name = returnCursor.getString(nameIndex);
                    // The name falls back from display name, to title, to the last segment of the
                    // _data path. For example, "/storage/x/report.pdf" gives "report.pdf".
                    if (name == null) {
                        name = returnCursor.getString(titleIndex);
                    }
                    if (name == null) {
                        String path = returnCursor.getString(dataIndex);
                        if (path != null) {
                            String[] fileArray = path.split("/");
                            name = fileArray[fileArray.length - 1];
                        }
                    }
                    addAttachment(name, returnCursor.getLong(sizeIndex), mimeType, uri);
                    } finally {
                        returnCursor.close();
                    }
                }
            }
        }
    }

    private void setupForm() {
        // The recipient extra is appended before any widget is built, so the recipient spinner and
        // resolveRecipient can both see it.
        if (getRecipientExtra() != null) {
            this.recipients.add(getRecipientExtra());
        }
        // Fields are added in call order, so this sequence sets the on-screen order: accessibility
        // header, recipient, subject, message, original mail, attachments, then the button row.
        if (AccessibilityAnnouncer.INSTANCE.isScreenReaderActive()) {
            addField(getString(R.string.mail_form_fragment_add_field));
        }
        // When subjects are tied to recipients, no recipient spinner is shown; choosing a subject
        // sets the recipient instead.
        if (FeatureFlags.isRecipientPickerEnabled() && !FeatureFlags.isRecipientBasedSubjects()) {
            setupRecipientSpinner();
        }
        setupSubjectField();
        setupMessageField();
        setupOriginalMailView();
        if (SummaryFormatter.Companion.isBanktellerEnabled()) {
            setupAttachmentButton();
        }
        addButtonRow(getLocalizedString(R.string.mail_form_fragment_add_button_row_middle_title), null, null);
        // Runs last, so the initial button state reflects every field already created.
        updateSendEnabled();
    }

    private void setupRecipientSpinner() {
        this.recipientSpinner = addSpinnerWithList(R.layout.mail_item_form_spinner, R.id.lisa_form_item_input, getLocalizedString(R.string.mail_form_fragment_add_spinner_with_list_name), toRecipientItems(this.recipients), new SpinnerField.SpinnerValueListener() {
            @Override
            public void onValueSelected(Object item) {
                selectRecipientLabel((RecipientLabel) item);
            }

            public void selectRecipientLabel(RecipientLabel label) {
                MailFormFragment.this.selectedRecipient = label.getRecipient();
                MailFormFragment.this.updateSendEnabled();
            }
        });
        // Preselects the recipient found by resolveRecipient, by its position in the recipients
        // list.
        this.recipientSpinner.getSpinner().setSelection(this.recipients.indexOf(resolveRecipient()));
    }

    /**
     * There are three routes. A new mail under the subject picker flag gets the fixed choices.
     * shouldShowSubjectSpinner gets a spinner built from profile data. Every other case gets a
     * free text field.
     */
    private void setupSubjectField() {
        if (FeatureFlags.isSubjectPickerEnabled() && isNewMail()) {
            this.subjectSpinner = addSpinnerWithList(R.layout.mail_item_form_spinner, R.id.lisa_form_item_input, getString(R.string.mail_form_fragment_add_spinner_with_list_name_2), buildSubjectChoices(), this.spinnerListener);
        } else if (shouldShowSubjectSpinner()) {
            SubjectAdapter adapter;
            if (FeatureFlags.isRecipientBasedSubjects()) {
                // The first entry is a placeholder. Each recipient then adds an entry that carries
                // its subject id, which selectSubject later uses to choose the recipient.
                this.subjectItems.add(new AccessibilityItem(getString(R.string.mail_form_fragment_accessibility_item)));
                Iterator iterator = this.recipients.iterator();
                while (iterator.hasNext()) {
                    MailRecipient recipient = (MailRecipient) iterator.next();
                    String label = recipient.getLabel();
                    if (!recipient.isAvailable()) {
                        // An unavailable recipient's label is bound as "recipient" into the
                        // localized template, so it is shown with extra wording.
                        label = Localizer.template(getLocalizedString(R.string.mail_form_fragment_label)).bind("recipient", label).render().toString();
                    }
                    this.subjectItems.add(new AccessibilityItem(new MailSubject(label, recipient.getSubjectId())));
                }
            } else {
                this.subjectItems = buildSubjectItems();
            }
            adapter = new SubjectAdapter(this.subjectItems);
            this.subjectSpinner = addSpinner(R.layout.mail_item_form_spinner, R.id.lisa_form_item_input, getLocalizedString(R.string.mail_form_fragment_add_spinner_with_list_name_2), adapter, this.spinnerListener);
        } else {
            this.subjectField = addTextInput(R.layout.mail_item_form_subject, getLocalizedString(R.string.mail_form_fragment_add_spinner_with_list_name_2), null);
            this.subjectField.setText(getSubjectExtra());
            // Unbounded line count lets long subjects wrap instead of being cut.
            this.subjectField.getEditText().setMaxLines(Integer.MAX_VALUE);
            if (AccessibilityAnnouncer.INSTANCE.isScreenReaderActive()) {
                // Both branches set MULTILINE; only the screen reader branch adds a hint.
                this.subjectField.setInputType(EditTextField.InputType.MULTILINE);
                this.subjectField.getEditText().setHint(getString(R.string.mail_form_fragment_set_input_type_with_hint_2));
            } else {
                this.subjectField.setInputType(EditTextField.InputType.MULTILINE);
            }
            this.subjectField.getEditText().addTextChangedListener(this.textWatcher);
            // A reply overwrites any subject extra set above with the original mail's subject. It
            // then locks the field against editing and focus and removes its background so it
            // reads as plain text.
            if (!isNewMail()) {
                this.subjectField.setText(getMailExtra().getSubject());
                this.subjectField.getEditText().setEnabled(false);
                this.subjectField.getEditText().setFocusable(false);
                this.subjectField.getEditText().setKeyListener(null);
                this.subjectField.getEditText().setEllipsize(TextUtils.TruncateAt.END);
                ViewHelper.Companion.setViewBackground(this.subjectField.getEditText(), ContextCompat.getDrawable(getHostActivity(), R.drawable.transparent));
            }
        }
    }

    private void setupMessageField() {
        // By De Morgan, the notice shows only for a reply when the bank teller flag is on, the
        // original mail was sent from that channel and the resolved recipient is unavailable.
        if (!(isNewMail() || !FeatureFlags.isBankTellerEnabled() || !getMailExtra().isIsSentFromBankteller() || resolveRecipient().isAvailable())) {
            addTextView(R.layout.mail_item_form_absent_advisor_text, getLocalizedString(R.string.mail_form_fragment_add_text_view_text));
        }
        this.messageField = addTextInput(R.layout.mail_item_form_message, getLocalizedString(R.string.mail_form_fragment_add_text_input_input_title), getLocalizedString(R.string.mail_form_fragment_add_text_input_title));
        this.messageField.setText(getMessageExtra());
        this.messageField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        this.messageField.getEditText().addTextChangedListener(this.textWatcher);
        // Passes a tenth of the current session timeout as the throttle interval; for example, a
        // timeout of 600 gives 60.
        this.messageField.getEditText().addTextChangedListener(new ThrottledTextWatcher(this, new ConfirmRequest(getString(R.string.confirm_request_string), this), SessionManager.getCurrentSessionTimeout() / 10L));
        if (AccessibilityAnnouncer.INSTANCE.isScreenReaderActive()) {
            this.messageField.setInputType(EditTextField.InputType.MULTILINE);
            this.messageField.getEditText().setHint(getString(R.string.mail_form_fragment_set_input_type_with_hint));
        }
    }

    private void setupAttachmentButton() {
        this.attachmentAdapter = SummaryFormatter.Companion.createDetailRecycler(getHostActivity(), null, this);
        this.attachmentAdapter.setBindListener(new ListItem2.BindListener() {
            @Override
            public void onBind(ListItem2 molecule, View holder) {
                // Hides the view handed to each bind. The list section's own visibility is
                // switched in addAttachment and onRemove.
                holder.setVisibility(View.GONE);
            }
        });
        addElement(this.attachmentAdapter);
    }

    private void setupOriginalMailView() {
        // Only replies show the original mail, below the message field.
        if (getMailExtra() != null) {
            addElement(new MailHistoryMolecule(getContext(), getMailExtra(), true));
        }
    }

    @Override
    public void onFormValid() {
        String subject;
        // The subject comes from a non-empty text field first. Next comes the spinner label, when
        // the spinner route has a real subject selected or the subject picker flag is on.
        // Otherwise the user gets an info message and nothing is sent.
        if (this.subjectField != null && !TextUtils.isEmpty(this.subjectField.getText())) {
            subject = this.subjectField.getText();
        } else if ((shouldShowSubjectSpinner() && this.selectedSubject.isSubject()) || FeatureFlags.isSubjectPickerEnabled()) {
            subject = this.selectedSubject.label;
        } else {
            showMessage(getLocalizedString(R.string.mail_form_fragment_show_message), false);
            return;
        }
        // When sending is restricted, an error dialog is shown instead of a request.
        if (FeatureFlags.isSendRestricted()) {
            showMessage(getLocalizedString(R.string.activation_fragment_show_important_message_null), true);
        } else {
            sendMailRequest(resolveRecipient().getRecipientId(), escapeAngleBrackets(subject), escapeAngleBrackets(this.messageField.getText()), getConversationIdExtra());
        }
    }

    private String escapeAngleBrackets(String text) {
        // Pads angle brackets with a space: "<b>" becomes "< b>" after the first replace and "< b
        // >" after the second. Null becomes "".
        return text != null ? text.replace("<", "< ").replace(">", " >") : "";
    }

    private void updateSendEnabled() {
        if (this.validateButton != null) {
            // Ready means the message is non-empty and one of these subject routes is satisfied:
            // the picker flag is on, the spinner route has a real subject, or the text route has a
            // non-empty field. When the bank teller flag is on, the resolved recipient must also
            // be available.
            boolean ready = this.messageField != null && !this.messageField.isEmpty()
                    && (FeatureFlags.isSubjectPickerEnabled() || !shouldShowSubjectSpinner() || (this.selectedSubject != null && this.selectedSubject.isSubject()))
                    && (shouldShowSubjectSpinner() || FeatureFlags.isSubjectPickerEnabled() || (this.subjectField != null && !this.subjectField.isEmpty()))
                    && (!FeatureFlags.isBankTellerEnabled() || resolveRecipient().isAvailable());
            // The button stays enabled while a screen reader is active.
            this.validateButton.setEnabled(ready || AccessibilityAnnouncer.INSTANCE.isScreenReaderActive());
        }
    }

    @Override
    public void onFormInvalid(ArrayList<ValidationError> validationErrors) {
        // Acts only with a screen reader active, when the button stays enabled despite invalid
        // input.
        if (AccessibilityAnnouncer.INSTANCE.isScreenReaderActive()) {
            Iterator iterator = validationErrors.iterator();
            while (iterator.hasNext()) {
                ValidationError validationError = (ValidationError) iterator.next();
                if (validationError.getField() instanceof EditTextField) {
                    // Each text field error is set and focused in list order. The loop stops after
                    // the subject field, so errors listed after it are not shown.
                    showFieldError((EditTextField) validationError.getField(), validationError.getMessage());
                }
                if (validationError.getField() == this.subjectField) {
                    return;
                }
            }
        }
    }

    private void showFieldError(EditTextField field, String error) {
        field.getEditText().setError(error);
        // Sends a focus event before requesting focus, so the screen reader moves to the field and
        // reads the error.
        field.getEditText().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        field.getEditText().requestFocus();
    }

    private ArrayList<RecipientLabel> toRecipientItems(ArrayList<MailRecipient> recipients) {
        ArrayList<RecipientLabel> items = new ArrayList();
        Iterator iterator = recipients.iterator();
        while (iterator.hasNext()) {
            items.add(new RecipientLabel((MailRecipient) iterator.next()));
        }
        return items;
    }

    private ArrayList<AccessibilityItem> buildSubjectItems() {
        ArrayList<AccessibilityItem> choices = new ArrayList();
        Iterator iterator;
        // One bank code gets a flat list of all profile subjects.
        if (FeatureFlags.getBankType() == BankCode.TARGO) {
            iterator = this.session.getProfile().getFormatedMailSubjectsList().iterator();
            while (iterator.hasNext()) {
                choices.add(new AccessibilityItem((MailSubject) iterator.next()));
            }
        } else {
            // Every other bank code gets a placeholder, then each group followed by the subjects
            // whose group id equals the group's. For example, groups G1 and G2 with subjects s1 in
            // G2 and s2 in G1 give: placeholder, G1, s2, G2, s1. Subjects whose group is not
            // listed are left out.
            choices.add(new AccessibilityItem(getString(R.string.mail_form_fragment_accessibility_item)));
            iterator = this.session.getProfile().getGroupList().iterator();
            while (iterator.hasNext()) {
                MailGroup group = (MailGroup) iterator.next();
                choices.add(new AccessibilityItem(group));
                Iterator subjectIterator = this.session.getProfile().getFormatedMailSubjectsList().iterator();
                while (subjectIterator.hasNext()) {
                    MailSubject subject = (MailSubject) subjectIterator.next();
                    if (subject.getGroupId().equals(group.getGroupId())) {
                        choices.add(new AccessibilityItem(subject));
                    }
                }
            }
        }
        return choices;
    }

    private ArrayList<PagingItem> toAttachmentItems(ArrayList<Attachment> items) {
        ArrayList<PagingItem> result = new ArrayList();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            // Each attachment is wrapped with view type -5507. getItemView ignores the type and
            // returns an AttachmentCell.
            result.add(new PagingItem(-5507, (Attachment) iterator.next(), true));
        }
        return result;
    }

    @Override
    public ListItemView getItemView(int viewType) {
        return new AttachmentCell(getContext(), this);
    }

    @Override
    public void onItemClick(Object item, ItemViewHolder holder, PagingItem pagingItem) {
        Attachment attachment = (Attachment) item;
        // If no app can open the attachment, an error dialog is shown.
        if (!MediaUtils.startViewIntent(attachment.getUri(), attachment.getContentType())) {
            showMessage(getLocalizedString(R.string.mail_form_fragment_show_message_3), true);
        }
    }

    @Override
    public void onRemove(Attachment item) {
        // The index is found before removal so that the adapter can be told which row went away.
        // The list section is hidden once no attachments remain.
        int pos = this.attachments.indexOf(item);
        this.attachments.remove(pos);
        this.attachmentAdapter.updateItems(toAttachmentItems(this.attachments), false);
        this.attachmentAdapter.getAdapter().notifyItemRemoved(pos);
        if (this.attachmentAdapter.getView() != null) {
            this.attachmentAdapter.getView().setVisibility(this.attachments.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void openFilePicker() {
        // Flags the host intent with the bypass extra before leaving the app for the picker.
        getHostActivity().getIntent().putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
        Intent pickIntent = new Intent();
        pickIntent.setAction("android.intent.action.GET_CONTENT");
        pickIntent.setType("*/*");
        pickIntent.putExtra("android.intent.extra.MIME_TYPES", allowedMimeTypes());
        startActivityForResult(pickIntent, 103);
    }

    private void addAttachment(String filename, long size, String mimeType, Uri uri) {
        Attachment attachment = new Attachment();
        attachment.setFilename(filename);
        attachment.setSize(size);
        attachment.setContentType(mimeType);
        attachment.setUri(uri);
        // The content bytes are read in full before the limit check, and they travel with the
        // attachment into the request.
        attachment.setBytes(MediaUtils.readContentBytes(getHostActivity().getContentResolver(), uri));
        if (this.attachments == null) {
            this.attachments = new ArrayList();
        }
        // Only an attachment that passes the check is added; the list section is then given a
        // fresh item list and shown.
        if (checkAttachmentLimits(this.attachments, attachment)) {
            this.attachments.add(attachment);
            this.attachmentAdapter.setItems(toAttachmentItems(this.attachments));
            if (this.attachmentAdapter.getView() != null) {
                this.attachmentAdapter.getView().setVisibility(this.attachments.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }

    private boolean checkAttachmentLimits(ArrayList<Attachment> attachments, Attachment newAttachment) {
        AttachmentParameters att = this.session.getProfile().getAttachmentParameters();
        String errorMessage = null;
        // The count check runs first and also applies when newAttachment is null. For example,
        // with a maximum of 5 and 5 already attached, it is rejected.
        if (att.isCheckAttachmentCount() && attachments != null && attachments.size() >= att.getMaxAttachmentCount()) {
            errorMessage = Localizer.template(R.string.mail_form_fragment_error_message).bind("number", "" + att.getMaxAttachmentCount()).render().toString();
        } else if (newAttachment != null) {
            // The content type must be allowed, the extension must be allowed, and the content
            // type must equal the type mapped from the extension. A file whose reported type
            // disagrees with its extension is therefore rejected.
            if (!(Arrays.asList(allowedMimeTypes()).contains(newAttachment.getContentType()) && Arrays.asList(allowedExtensions()).contains(newAttachment.getExtension()) && newAttachment.getContentType().equals(mimeTypeForExtension(newAttachment.getExtension())))) {
                errorMessage = Localizer.template(R.string.mail_form_fragment_error_message_3).bind("types", this.session.getProfile().getAttachmentParameters().getExtensionsInReadableFormat()).render().toString();
            } else if (att.isCheckPerFileAttachmentSize() && newAttachment.getSize() >= att.getMaxAttachmentSize()) {
                errorMessage = Localizer.template(R.string.mail_form_fragment_error_message_2).bind("size", new FileSize("" + att.getMaxAttachmentSize()).toString()).render().toString();
            } else if (att.isCheckGlobalAttachmentSize() && totalAttachmentSize(attachments) + newAttachment.getSize() >= att.getMaxGlobalAttachmentSize()) {
                errorMessage = Localizer.template(R.string.mail_form_fragment_error_message_4).bind("size", new FileSize("" + att.getMaxGlobalAttachmentSize()).toString()).render().toString();
            }
        }
        // A null or empty message means every check passed. Any other message is shown as an error
        // dialog and returns false.
        if (TextUtils.isEmpty(errorMessage)) {
            return true;
        }
        showMessage(errorMessage, true);
        return false;
    }

    private long totalAttachmentSize(ArrayList<Attachment> attachments) {
        long size = 0;
        Iterator iterator = attachments.iterator();
        while (iterator.hasNext()) {
            size += ((Attachment) iterator.next()).getSize();
        }
        return size;
    }

    private String[] allowedExtensions() {
        return this.session.getProfile().getAttachmentParameters().getExtensions();
    }

    private String mimeTypeForExtension(String extension) {
        // MediaUtils' own map is consulted first, with the general extension lookup as a fallback.
        String result = MediaUtils.getMimeTypeMap().get(extension);
        return result == null ? MediaUtils.getMimeTypeFromExtension(extension) : result;
    }

    private String[] allowedMimeTypes() {
        String[] extensions = allowedExtensions();
        ArrayList<String> result = new ArrayList();
        for (String extension : extensions) {
            String mimeType = mimeTypeForExtension(extension);
            // Extensions without a known MIME type are dropped, so the result can be shorter than
            // the extension list.
            if (mimeType != null) {
                result.add(mimeType);
            }
        }
        String[] mimeTypes = new String[result.size()];
        result.toArray(mimeTypes);
        return mimeTypes;
    }

    private void sendMailRequest(int categoryId, String subject, String text, String conversationId) {
        // A new mail sends -1 as the original id. The request uses code 35 and carries the
        // attachments list as it stands.
        startRequest(new SendMailRequest(SummaryFormatter.Companion.getDefaultLabel(), getMailExtra() != null ? getMailExtra().getId() : -1, categoryId, subject, text, this.attachments, this, conversationId), 35);
        if (SummaryFormatter.Companion.isBanktellerActive()) {
            // The message preview is marked as loading here; onServiceFinished marks it as
            // invalidated when the request ends.
            SummaryFormatter.Companion.subscribeMessagePreview(RefreshState.INVALIDATION_LOADING);
        }
        AnalyticsTracker.trackEvent(getString(R.string.mail_form_fragment_track_event_action), getString(R.string.activation_fragment_track_event_label), getString(R.string.activation_fragment_track_event), getString(R.string.mail_form_fragment_track_page_ids_main), getString(R.string.mail_form_fragment_track_page_ids_subspace), getString(R.string.advisor_container_fragment_hint));
    }

    @Override
    public void onIntReceived(int number) {
        // Ignored when the fragment is no longer attached. Otherwise it shows a long toast and
        // finishes the host activity with RESULT_OK.
        if (isAdded()) {
            if (SummaryFormatter.Companion.isBanktellerActive()) {
                new MailboxRepository().clearCache();
            }
            Toast.makeText(getActivity(), getLocalizedString(R.string.mail_form_fragment_make_text), 1).show();
            AnalyticsTracker.INSTANCE.trackPageIds(R.string.mail_form_fragment_track_page_ids_main, R.string.mail_form_fragment_track_page_ids_subspace, R.string.advisor_container_fragment_hint);
            getHostActivity().setResult(Activity.RESULT_OK);
            getHostActivity().finish();
        }
    }

    @Override
    public void onServiceFinished(WebService request) {
        super.onServiceFinished(request);
        // Pairs with sendMailRequest: any finished SendMailRequest moves the preview from loading
        // to invalidated.
        if ((request instanceof SendMailRequest) && SummaryFormatter.Companion.isBanktellerActive()) {
            SummaryFormatter.Companion.subscribeMessagePreview(RefreshState.INVALIDATED);
        }
    }

    @Override
    public void onConnectionChanged() {
    }

    private boolean isNewMail() {
        return getMailExtra() == null;
    }

    /**
     * Eleven fixed choices in this order. Unlike the other subject lists, this one has no
     * placeholder entry.
     */
    private ArrayList<AccessibilityItem> buildSubjectChoices() {
        ArrayList<AccessibilityItem> items = new ArrayList();
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_4)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_3)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_12)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_2)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_11)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_8)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_5)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_7)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_9)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_10)));
        items.add(new AccessibilityItem(getLocalizedString(R.string.mail_form_fragment_accessibility_item_6)));
        return items;
    }

    private MailRecipient resolveRecipient() {
        // The result is computed once and cached in selectedRecipient. Without the recipient
        // picker flag, the result is a new recipient with id 4.
        if (this.selectedRecipient == null) {
            if (FeatureFlags.isRecipientPickerEnabled()) {
                // A reply first tries the recipient extra, then the profile's recipient whose id
                // matches the original sender.
                if (!isNewMail()) {
                    if (getRecipientExtra() != null) {
                        this.selectedRecipient = getRecipientExtra();
                    } else {
                        this.selectedRecipient = this.session.getProfile().getAvailableRecipientWithId(getMailExtra().getSenderId());
                    }
                }
                Iterator iterator;
                MailRecipient recipient;
                // Falls back to the first available recipient with id 1, then to the first
                // available recipient of any id. The result stays null when none is available.
                if (this.selectedRecipient == null) {
                    iterator = this.recipients.iterator();
                    while (iterator.hasNext()) {
                        recipient = (MailRecipient) iterator.next();
                        if (recipient.getRecipientId() == 1 && recipient.isAvailable()) {
                            this.selectedRecipient = recipient;
                            break;
                        }
                    }
                }
                if (this.selectedRecipient == null) {
                    iterator = this.recipients.iterator();
                    while (iterator.hasNext()) {
                        recipient = (MailRecipient) iterator.next();
                        if (recipient.isAvailable()) {
                            this.selectedRecipient = recipient;
                            break;
                        }
                    }
                }
                // For this bank code, an available recipient with id 96 replaces any earlier
                // choice, including the reply's.
                if (FeatureFlags.getBankType() == BankCode.BEOBANK) {
                    iterator = this.recipients.iterator();
                    while (iterator.hasNext()) {
                        recipient = (MailRecipient) iterator.next();
                        if (recipient.getRecipientId() == 96 && recipient.isAvailable()) {
                            this.selectedRecipient = recipient;
                            break;
                        }
                    }
                }
            } else {
                this.selectedRecipient = new MailRecipient();
                this.selectedRecipient.setRecipientId(4);
            }
        }
        return this.selectedRecipient;
    }

    private boolean shouldShowSubjectSpinner() {
        // True only for a new mail without a subject extra, when the profile has a non-empty
        // subject list and a non-null group list.
        return (this.session.getProfile().getFormatedMailSubjectsList() == null || this.session.getProfile().getFormatedMailSubjectsList().isEmpty() || this.session.getProfile().getGroupList() == null || !isNewMail() || getSubjectExtra() != null) ? false : true;
    }

    private void showMessage(String message, boolean error) {
        // Errors go to a dialog; everything else goes to an info message.
        if (error) showDialog(message); else showInfo(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.re_fragment_mailbox_form_layout;
    }

    @Override
    public int getHolderId() {
        return R.id.lisa_holder;
    }

    @Override
    public int getButtonHolderId() {
        return R.id.lisa_button_holder;
    }

    /**
     * Entries that are not subjects report as disabled. The drop-down shows them through the text
     * view as headers that cannot be picked.
     */
    final class SubjectAdapter extends BaseAdapter {
        private ArrayList<AccessibilityItem> items = new ArrayList<>();

        private SubjectAdapter(ArrayList<AccessibilityItem> items) {
            this.items = items;
        }

        @Override
        public Object getItem(int position) {
            return getSubject(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call, without reusing convertView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listpicker_simple, parent, false);
            TextView title = (TextView) view.findViewById(androidx.loader.R.id.title);
            title.setText(getSubject(position).label);
            title.setVisibility(View.VISIBLE);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listpicker_simple, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(androidx.loader.R.id.title);
            TextView text = (TextView) convertView.findViewById(androidx.loader.R.id.text);
            // Selectable subjects use the title view, disabled entries the text view.
            text.setVisibility(isEnabled(position) ? View.GONE : View.VISIBLE);
            title.setVisibility(!isEnabled(position) ? View.GONE : View.VISIBLE);
            text.setText(getSubject(position).label);
            title.setText(getSubject(position).label);
            if (this.items.size() > position + 1) {
                isEnabled(position + 1);
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return this.items.get(position).isSubject();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        public AccessibilityItem getSubject(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }
    }
}
