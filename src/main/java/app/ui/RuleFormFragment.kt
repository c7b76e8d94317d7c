/*
 * Shows one personal-finance rule, made of an expression text and a category, on one of three
 * screens. DETAIL is read-only with delete and edit buttons, EDITION is the editable form, and
 * CONFIRMATION is a read-only summary with a save action. Bundle arguments fill the lazy fields,
 * and onCreate copies them into the mutable expression and category that the form edits. Each
 * onResume requests the rule list, and RuleListLoader stores it and rebuilds the form. Submitting
 * on EDITION pushes a CONFIRMATION copy or offers an existing rule with the same expression, while
 * other screens save or delete through PfmRepository and SaveResultHandler decides where to go
 * next.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import java.util.ArrayList
import java.util.Locale
import app.ui.CategoryPickerActivity.navigator

@ScreenTitle(titleRes = R.string.pfm_rules_create_page)
class RuleFormFragment : FormFragment3() {

    private lateinit var expressionField: TextInputFormItem

    private lateinit var saveButton: CategoryItemView

    private var submitItem: ButtonItem2? = null

    /**
     * Falls back to DETAIL when the argument is absent.
     */
    private val screen: Screen by lazy { arguments?.getSerializable("EXTRA_PFM_RULE_SCREEN") as Screen? ?: Screen.DETAIL }
    private val mode: Mode? by lazy { arguments?.getSerializable("EXTRA_PFM_RULE_MODE") as Mode? }
    private val rule: Rule? by lazy { arguments?.getSerializable("EXTRA_PFM_RULE") as Rule? }
    /**
     * The incoming expression is normalized once here, so every later read sees the stripped text.
     */
    private val ruleExpression: String? by lazy { arguments?.getString("EXTRA_EXPRESSION")?.normalizeExpression() }
    private val ruleCategory: Category? by lazy { arguments?.getSerializable("EXTRA_PFM_CATEGORY") as Category? }
    /**
     * Read from the host activity's intent rather than the fragment arguments; getBooleanExtra
     * defaults to false, so null only comes from a missing activity or intent.
     */
    private val updateRuleCategoryDetailScreen: Boolean? by lazy { activity?.intent?.getBooleanExtra("EXTRA_FROM_CATEGORY_PICKER", false) }

    /**
     * These three are the working copies the form edits; the lazy values above only seed them.
     */
    private var expression: String? = null
    private var existingRules: ArrayList<Rule>? = null
    private var category: Category? = null

    private val ruleCallback by lazy { RuleListLoader(this) }
    private val finishHandler by lazy { SaveResultHandler(this) }

    enum class Screen {
        DETAIL, EDITION, CONFIRMATION;

        val isReadOnly: Boolean
            get() = this != EDITION
    }

    enum class Mode {
        EDIT, CREATE
    }

    companion object {

        /**
         * The bundle keys must match those read by the lazy fields; no expression or category is
         * passed, so onCreate takes both from the rule.
         */
        private fun create(screen: Screen, mode: Mode?, rule: Rule?): RuleFormFragment =
            BaseFragment.newInstance(
                RuleFormFragment::class.java,
                Bundle()
                    .put("EXTRA_PFM_RULE", rule)
                    .put("EXTRA_PFM_RULE_SCREEN", screen)
                    .put("EXTRA_PFM_RULE_MODE", mode)
            )

        /**
         * Passes the edited expression and category explicitly so the CONFIRMATION screen shows
         * unsaved values, which win over the rule's own in onCreate.
         */
        private fun createWithCategory(
            screen: Screen,
            mode: Mode?,
            expression: String?,
            category: Category?,
            rule: Rule?
        ): RuleFormFragment =
            BaseFragment.newInstance(
                RuleFormFragment::class.java,
                Bundle()
                    .put("EXTRA_PFM_CATEGORY", category)
                    .put("EXTRA_PFM_RULE_SCREEN", screen)
                    .put("EXTRA_PFM_RULE_MODE", mode)
                    .put("EXTRA_EXPRESSION", expression)
                    .put("EXTRA_PFM_RULE", rule)
            )

    }

    override val layoutId: Int
        get() = R.layout.re_fragment_pfm_rule_form_layout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Argument values take priority, e.g. a CONFIRMATION screen built with category A and a
        // rule holding category B shows A.
        category = ruleCategory ?: rule?.category
        expression = ruleExpression ?: rule?.expression

        // Only DETAIL and CONFIRMATION get the nested list; the boolean is true only on
        // CONFIRMATION, since EDITION never reaches here.
        if (screen != Screen.EDITION) {
            FragmentHelper.addNestedFragment(this,
                ImpactedOperationsFragment.create(
                    expression,
                    category,
                    screen != Screen.DETAIL
                ), R.id.nested_fragment_holder
            )
        }
        // When opened from the category picker, the category is reported back immediately, before
        // any save.
        updateRuleCategoryDetailScreen?.let {
            if (it)
                navigator.setResultCategory(activity, category)
        }
    }

    override fun onResume() {
        super.onResume()

        activity?.setTitle(getHeaderText(mode))
        // Runs on every resume, so the form is rebuilt each time the rule list arrives.
        loadRuleList()
        trackPage()
    }

    // For BuildForm
    private fun buildForm() {
        // Clears earlier elements because buildForm can run once per resume.
        removeAllElements()

        val formRule = RuleFormHolder()

        val autoLabel = getString(R.string.pfm_choose_category_auto_label)
        // The category row opens the picker on click; the choice comes back through
        // onActivityResult, and read-only screens pass isReadOnly.
        saveButton = CategoryItemView(
            autoLabel,
            category,
            R.drawable.re_ic_list_arrow_nor,
            screen.isReadOnly,
            { _ ->

                navigator.launchForCategory(this, category)

            }
        )

        val nameLabelRes = getFragmentString(R.string.pfm_rules_label)

        // The hint shows only while no expression is known.
        val actionString = if (expression == null) {
            getFragmentString(R.string.pfm_rules_action_hint)
        } else {
            null
        }

        // In EDIT mode the expression is locked and only the category can change; e.g. EDITION
        // with CREATE is editable, EDITION with EDIT is not.
        val fieldReadOnly = screen.isReadOnly || mode == Mode.EDIT
        expressionField = TextInputFormItem(
            title = nameLabelRes,
            placeholder = actionString, maxLength = 128, inputType = InputField.InputType.DEFAULT,
            readOnly = fieldReadOnly
        ).apply { value = expression }
        // Every keystroke updates the working expression and re-checks whether submit is allowed.
        expressionField.addTextWatcher(object : TextWatcherExtension {
            override fun afterTextChanged(s: Editable) {
                expression = s.toString()
                updateSubmitEnabled()
            }

        })
        if (screen == Screen.DETAIL) {
            val deleteBtn = ButtonItem2(
                R.layout.re_element_formitem_button_alert,
                getFragmentString(R.string.pfm_rules_delete)
            ) {
                // Deletion goes through a confirmation dialog; DeleteConfirmListener performs it
                // on the positive answer.
                if (rule != null) {
                    val dialog = ValidationDialog.create(
                        getFragmentString(R.string.pfm_rules_delete_dialog_title),
                        getFragmentString(R.string.pfm_rules_delete_dialog_label),
                        getFragmentString(R.string.pfm_rules_delete),
                        getFragmentString(R.string.re_action_cancel_capitalized),
                        DeleteConfirmListener(rule!!, this)
                    )
                    showDialogSafely(dialog)
                }
            }

            val validateBtn = ButtonItem2(
                R.layout.re_element_formitem_button_validate,
                getFragmentString(R.string.pfm_rules_edit)
            ) {
                // Editing pushes a fresh EDITION screen in EDIT mode onto the back stack, which
                // onDismissAction later pops.
                if (rule != null) {
                    getHostActivity()?.addFragment(
                        RuleFormFragment.create(
                            Screen.EDITION,
                            Mode.EDIT,
                            rule
                        ),
                        addToBackStack = true
                    )
                }
            }
            formRule.addButtons(
                deleteBtn,
                validateBtn
            )
        }

        formRule.addChildren(
            expressionField,
            saveButton
        )
        addElement(formRule)


        // Only EDITION and CONFIRMATION get validate and cancel buttons; the first one is kept so
        // its enabled state can follow the input.
        if (screen != Screen.DETAIL) {
            submitItem = addValidateCancelButtons(getTitleFor(screen), getButtonLabel(screen)).first
            updateSubmitEnabled()
        }

    }

    // For All Fields Valid

    override fun onAllFieldsValid() {
        // A whitespace-only expression stops here with the keyboard hidden; a null expression
        // passes on.
        if (expression != null && expression!!.trim().isEmpty()) {
            expressionField.hideKeyboard()
            return
        }

        if (screen != Screen.EDITION) {
            saveRule()
        } else {

            // Case-insensitive match against the loaded rules, e.g. "coffee" matches "COFFEE";
            // before the list loads this is null and counts as no duplicate.
            val ruleAfterSave = existingRules?.firstOrNull { it.expression.equals(expression, true) }

            // With no duplicate, or when editing, the current values are carried to a CONFIRMATION
            // screen.
            if (ruleAfterSave == null || mode == Mode.EDIT) {
                safeLet(mode, expression, category) { m, expr, cat ->
                    getHostActivity()?.addFragment(
                        RuleFormFragment.createWithCategory(
                            Screen.CONFIRMATION,
                            m,
                            expr,
                            cat,
                            rule
                        ),
                        addToBackStack = true
                    )
                }
            } else if (mode == Mode.CREATE) {
                // Creating a rule whose expression already exists offers to edit that rule
                // instead.
                val dialog = ValidationDialog.create(
                    getFragmentString(R.string.pfm_rule_previous_rule_detected_title),
                    getFragmentString(R.string.pfm_rule_previous_rule_detected_msg),
                    getFragmentString(R.string.pfm_rules_edit),
                    getFragmentString(R.string.re_action_cancel_capitalized),
                    SaveConfirmListener(ruleAfterSave, this)
                )
                showDialogSafely(dialog)
            }
        }

    }

    override fun onInvalidFields(invalid: List<Validator>) {

    }

    // For Dismiss action
    override fun onDismissAction() {
        // CONFIRMATION and EDIT-mode EDITION screens were pushed on the back stack, so they pop;
        // other screens close the whole activity.
        if (screen == Screen.CONFIRMATION || (screen == Screen.EDITION && mode == Mode.EDIT)) {
            activity?.supportFragmentManager?.popBackStack();
        } else {
            activity?.finish()
        }
    }

    // Activity result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A picked category replaces the working one and refreshes the row; a null pick clears the
        // category and so disables submit on EDITION.
        if (navigator.isPickerRequest(requestCode) && resultCode == Activity.RESULT_OK) {
            val selected = navigator.getSelectedCategory(data)
            category = selected
            selected?.let { saveButton.setOption(it) }
            updateSubmitEnabled()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Strips a known leading prefix and cuts the text at the first trailing marker
    private fun String.normalizeExpression(): String {
        // Markers are upper-cased with a fixed locale so the result does not depend on the device
        // language.
        val firstPartAll = getDecodedString(R.string.pfm_rules_filter_pref_symbol_all).uppercase(Locale.ENGLISH)
        val firstPartAllAlt = getDecodedString(R.string.pfm_rules_filter_pref_symbol_all_alt).uppercase(Locale.ENGLISH)
        val secondPartAll = getDecodedString(R.string.pfm_rules_filter_pref_symbol_all_alt2).uppercase(Locale.ENGLISH)
        val secondPartAny = getDecodedString(R.string.pfm_rules_filter_pref_symbol_any).uppercase(Locale.ENGLISH)
        val thirdPartAll = getDecodedString(R.string.pfm_rules_filter_pref_symbol_both).uppercase(Locale.ENGLISH)

        // The trailing marker is searched in the raw text; swapping newlines for spaces below
        // keeps the length, so the index still lines up.
        var indexOfSecondPart = this.indexOf(secondPartAny)
        if (indexOfSecondPart < 0) {
            indexOfSecondPart = this.indexOf(thirdPartAll)
        }

        var normalizedExpression = this.replace("\n", " ")
        var indexOfFirstPart: Int = -1

        when {
            // The first matching prefix sets where kept text starts; each length check keeps
            // substring from going past the end, e.g. a 20-character text with the first prefix
            // keeps characters 16 to 19.
            normalizedExpression.startsWith(firstPartAll) && normalizedExpression.length >= 16 -> {
                indexOfFirstPart = 16
            }
            normalizedExpression.startsWith(firstPartAllAlt) && normalizedExpression.length >= 17 -> {
                indexOfFirstPart = 17
            }
            normalizedExpression.startsWith(secondPartAll) && normalizedExpression.length >= 16 -> {
                indexOfFirstPart = 16
            }
        }

        // With no prefix matched, the text is returned with only newlines replaced and no
        // trimming. E.g. offset 16 with a marker at 30 keeps characters 16 to 29, and a marker at
        // 5 keeps everything from 16.
        if (indexOfFirstPart > 0) {
            // With no trailing marker after the prefix, everything after the prefix is kept.
            // Otherwise the text is cut at the marker and trimmed.
            if (indexOfSecondPart < indexOfFirstPart) {
                normalizedExpression =
                    normalizedExpression.substring(indexOfFirstPart).trim()
            } else {
                normalizedExpression =
                    normalizedExpression.substring(indexOfFirstPart, indexOfSecondPart).trim()
            }

        }
        return normalizedExpression
    }

    // Load rule
    private fun loadRuleList() {
        StreamCache.requestStream(PfmRepository().rulesStream(), ruleCallback)
    }

    private class RuleListLoader(private val host: RuleFormFragment) : BaseRouter(subscriptions = LoadingFragmentSpec(host)) {

        /**
         * Any result except EmptyResult rebuilds the form, after the base router has handled it.
         */
        override fun route(key: StreamKey, result: ApiResult) {
            super.route(key, result)
            (result as? EmptyResult)?.apply {
            } ?: host.buildForm()
        }

        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            @Suppress("UNCHECKED_CAST")
            host.existingRules = result.response as ArrayList<Rule>
        }
    }

    private fun saveRule() {
        // Built from the working copies; a new rule has a null id, and a missing expression or
        // category becomes an empty string.
        val rule = Rule(rule?.id, expression ?: "", category?.id ?: "", totalTransactionsLinked = rule?.totalTransactionsLinked ?: 0)

        // CREATE sends an analytics event and saves; any other mode updates by id, with an empty
        // id when the rule has none.
        val stream = if (mode == Mode.CREATE) {
            PfmFragment.pfmTypeFromId(category?.categoryRootId).sendAnalytics(
                R.string.pfm_adobe_analystics_event_category,
                R.string.pfm_adobe_analystics_event_action_create_rule
            )
            PfmRepository().saveRule(rule)
        } else {
            PfmRepository().updateRuleWithName(rule.id ?: "", rule)
        }
        StreamCache.requestStream(stream, finishHandler)
    }

    private class SaveResultHandler(private val host: RuleFormFragment) :
        BaseRouter(CallbackDialogSpec(host), ChildFragmentStrategy(host)) {

        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // The same handler serves save and delete: a picker-launched flow reports the category
            // and finishes, otherwise the rule list activity starts.
            if (host.updateRuleCategoryDetailScreen == true) {
                navigator.setResultCategory(host.activity, host.category)
                host.activity?.finish()
            } else {
                val startIntent = RuleListActivity.createIntent(host.requireContext())
                host.startActivity(startIntent)
            }
        }
    }

    private fun updateSubmitEnabled() {
        FragmentHelper.runWhenReady(this) {
            submitItem?.let { item ->
                val enabled = if (screen == Screen.CONFIRMATION) {
                    true
                } else {
                    category != null && expression?.trim()?.isEmpty() != true
                }
                item.isEnabled = enabled
            }
        }
    }

    private fun getTitleFor(screen: Screen): String {
        // EDITION labels its first button save; CONFIRMATION labels it back.
        val resId = if (screen == Screen.EDITION)
            R.string.pfm_rules_save
        else
            R.string.pfm_rules_advanced_options_back
        return getString(resId)
    }

    private fun getButtonLabel(screen: Screen): String {
        // EDITION's second button is cancel; CONFIRMATION's is the save action.
        return if (screen == Screen.EDITION)
            getString(R.string.re_action_cancel_capitalized)
        else
            getString(R.string.pfm_rules_save_advanced_options)
    }

    private fun getHeaderText(mode: Mode?): String {

        // Any mode other than CREATE, including null, gets the edit title.
        val title = if (mode == Mode.CREATE) {
            getFragmentString(R.string.pfm_rules_create_title)
        } else {
            getFragmentString(R.string.pfm_rules_edit_title)
        }
        return title
    }


    private fun trackPage() {
        // CREATE reports the create page; every other mode reports the rules page.
        val id = if (mode == Mode.CREATE) {
            R.string.pfm_rules_create_page
        } else {
            R.string.pfm_rules_page
        }
        AnalyticsTracker.trackPageIds(id, R.string.pfm_page, R.string.pfm_section)
    }

    // =========================================================================
    // Dialog
    // =========================================================================
    private class DeleteConfirmListener(
        private val rule: Rule,
        private val host: RuleFormFragment
    ) : DialogListener {


        override fun onPositive(dialog: BaseDialog) {
            // Deletion reuses finishHandler, so a successful delete navigates the same way as a
            // save.
            val stream = PfmRepository().deleteRule(rule.id ?: "")
            StreamCache.requestStream(stream, host.finishHandler)
        }

        override fun handleEvent(dialog: BaseDialog) {
            // Does nothing
        }

        override fun onNegative(dialog: BaseDialog) {
            dialog.dismiss()
        }
    }

    private class SaveConfirmListener(
        private val rule: Rule,
        private val host: RuleFormFragment
    ) : DialogListener {
        override fun onPositive(dialog: BaseDialog) {
            // The existing rule takes the currently picked category and opens on CONFIRMATION in
            // EDIT mode, so saving updates that rule by its id.
            rule.category = host.category
            host.getHostActivity()?.addFragment(
                RuleFormFragment.create(Screen.CONFIRMATION, Mode.EDIT, rule),
                addToBackStack = true
            )
        }

        override fun handleEvent(dialog: BaseDialog) {
            // Does nothing
        }

        override fun onNegative(dialog: BaseDialog) {
            dialog.dismiss()
        }
    }
}
