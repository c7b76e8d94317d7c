/*
 * Builds a debug report form with info rows read from string resources, a row for the file passed
 * in, a row that opens a fresh logcat dump, and email and details inputs. onViewCreated builds the
 * form and writes the dump into logFile, and the form base then calls onFormValid or
 * onFormInvalid. On valid input the email is saved to preferences so the next opening can prefill
 * it. Both files and the two texts then go to DevReportSender, whose callback either restores the
 * form view, also closing the host after a local network send, or shows an error dialog.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.util.Pair
import com.cm_prod.bad.R
import com.ei.preferences.NullPreferencesException
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.TimerTask
import app.ui.DebugIconItem.DebugProperty

class DebugReportFragment : FormFragment() {

    override fun getTitle(): String? = getString(R.string.spid_debugreport_title)

    /**
     * File given to newInstance, read back lazily from the arguments written by
     * SingleExtra.toBundle; a missing or non-File value gives null.
     */
    private val logFileLazy by lazy {
        SingleExtra.getExtraFromFragment(this) as? File
    }

    /**
     * Logcat dump made in onViewCreated; it stays null until then, so the log viewer and the send
     * both use the dump from the latest view creation.
     */
    private var logFile: File? = null

    override fun getLayoutResource(): Int = 0



    override fun onFormValid() {

        try {
            // Stored before sending so onViewCreated can prefill it next time; if preferences are
            // unavailable only a warning is logged and the send still goes ahead.
            getPreferences<ForegroundTracker>().setValue("SPID_DEBUG_REPORT_MAIL", emailField?.text)
        } catch (e: NullPreferencesException) {
            ViewUtils.log.warn(e)
        }

        val context = contextSafe
        // Either file may be null and is dropped, so the attachment list holds zero, one or two
        // files.
        val logFiles = listOf(logFileLazy, logFile).filterNotNull()
        val listener = object : DevReportSender.SendCallback {
            override fun onResult(method: DevReportSender.SendMethod) {
                showMainView()
                // Only a local network send closes the host and shows the toast; any other method
                // just returns to the form view.
                if (method == DevReportSender.SendMethod.LOCAL_NETWORK) {
                    hostActivity?.finish()
                    contextSafe
                    Toast.makeText(context, "Report sent successfully", Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure() {
                showDialog(getString(R.string.spid_debugreport_sending_error))
            }
        }

        // Missing input holders fall back to empty strings, so the sender always gets non-null
        // text.
        val email = emailField?.text ?: ""
        val appName = context.applicationInfo.loadLabel(context.packageManager)
        // Title joins the app's label with the device info string.
        val reportTitle = "Rapport application $appName ${SpidDeviceInfoUtils.getDeviceInfo(context)}"
        val content = detailsField?.text ?: ""
        DevReportSender.send(listener, email, reportTitle, content, logFiles)
    }

    private var emailField: InputLayoutHolder? = null
    private var detailsField: InputLayoutHolder? = null

    override fun onFormInvalid(errors: ArrayList<ValidationError>) {
        // Matched by identity against the email holder, so only email errors set a message; errors
        // on other fields are not shown here.
        if (errors.any { it.field === emailField }) {
            emailField?.inputLayout?.apply {
                error = getString(R.string.spid_my_profile_wrong_email_format)
                isErrorEnabled = true
            }
        }
    }

    companion object {
        /**
         * The file travels in the fragment arguments, so it survives recreation and is read by
         * logFileLazy.
         */
        fun newInstance(logFile: File?): DebugReportFragment {
            val fragment = DebugReportFragment()
            fragment.arguments = SingleExtra.toBundle(logFile)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val singleDebugGroupTitle = getString(R.string.spid_debugreport_title)
        addElement(
            DebugIconItem(
                singleDebugGroupTitle, null,
                R.drawable.spidengine_ic_bug_report,

                *debugInfoItems().toTypedArray()
            )
        )

        

        val logContent = getString(R.string.spid_debugreport_screenshot)
        addElement(DebugImageLoadItem(logContent, logFileLazy))

        // Dumped on every view creation, after the screenshot row is added and before the log row
        // that opens it.
        logFile = DevReportLogs.dumpLogcatToFile()

        val openLogs = getString(R.string.spid_debugreport_logs)
        addElement(
            DebugClickableItem(
                openLogs,
                null,
                R.drawable.spidengine_ic_developer_mode
            )
        ).setOnClickListener2(this::openLogViewer)




        val emailTitle = getString(R.string.spid_debugreport_email_address)
        createInputField(emailTitle, EditTextField.InputType.EMAIL)?.let {
            emailField = addWidget(it)
        }
        // With no email holder this adds no validator, so onFormValid can run with an empty email.
        emailField?.addValidator(EmailPattern())

        try {
            with(getPreferences<ForegroundTracker>()) {
                // Prefills the email saved by onFormValid, with an empty string as default.
                emailField?.text = getObject("SPID_DEBUG_REPORT_MAIL", TypeToken.get(String::class.java), "")
            }
        } catch (e: NullPreferencesException) {
            ViewUtils.log.error(e)
            // On missing preferences the error is logged and PreferenceStore2.createInstance is
            // called; the field stays unfilled.
            PreferenceStore2.createInstance()
        }

        val detailsTitle = getString(R.string.spid_debugreport_provide_error_details)
        createInputField(detailsTitle, EditTextField.InputType.MULTILINE)?.let {
            detailsField = addWidget(it)
        }


        view.findViewById<Button>(R.id.button)?.setOnClickListener(this::onCancelClick)
    }


    private fun openLogViewer(view: View) {
        // Opens the logcat dump, not the file passed in; a null dump leaves the viewer empty.
        startActivity(DebugLogFragment.createIntent(hostActivity, logFile))
    }

    private fun onCancelClick(view: View) {
        hostActivity?.finish()
    }

    /**
     * Reads up to ten title and subtitle pairs named debug_report_info0 to 9; the first index
     * whose lookup throws ends the loop. Example: if pairs 0 and 1 resolve and 2 throws, two rows
     * are returned even when 3 exists.
     */
    private fun debugInfoItems(): ArrayList<DebugProperty> {
        val context = contextSafe
        val result = ArrayList<DebugProperty>()
        for(i in 0 until 10) {
            try {
                val titleId = "debug_report_info$i"
                val title = StringResources.getByName(context, titleId)
                val detailsId = "debug_report_info_subtitle$i"
                val description = StringResources.getByName(context, detailsId)
                result.add(DebugProperty(title, description))
            } catch (e: Exception) {
                break
            }
        }
        return result
    }


    private fun createInputField(
        title: String,
        keyboard: EditTextField.InputType
    ): InputLayoutHolder? {
        val root = addTitledLayout(R.layout.spid_input_form_text, title)
        val editText = root.findViewById<EditText>(R.id.lisa_form_item_input)
        val titleTextView = root.findViewById<TextView>(R.id.title_TV)
        val inputLayout = root.findViewById<TextInputLayout?>(R.id.lisa_form_item_text_input_layout)
        inputLayout?.apply {
            // The task runs on the layout's thread 500 ms later and only then enables hint
            // animation, after the hint below and the email prefill have been set.
            postDelayed(HintAnimationTask(this), 500)
            this.hint = title
        }

        // When safeLet does not run the block the result is null, and the callers' let blocks then
        // add no widget and leave the holder field null.
        return BundleHelper.safeLet(editText, inputLayout) { text, layout ->
            InputLayoutHolder(
                text,
                layout,
                titleTextView,
                root
            ).apply { setInputType(keyboard) }
        }
    }

    override fun getLayoutId(): Int = R.layout.spid_debug_report_layout
    override fun shouldAdjustResize(): Boolean = false

    private class HintAnimationTask(private val inputLayout: TextInputLayout) : TimerTask() {
        override fun run() {
            inputLayout.isHintAnimationEnabled = true
        }
    }

    /**
     * Form buttons need no handling here; sending starts from onFormValid.
     */
    override fun onButtonClicked(button: Button, action: FormAction) {

    }

    /**
     * Null means this screen asks for no redirect.
     */
    override fun buildRedirectIntent(
        context: Context,
        callerScreen: Intent,
        screen: Bundle?,
        neededPermissions: ArrayList<PermissionRequest>
    ): Pair<Intent, Bundle>? = null
}
