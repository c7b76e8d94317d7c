package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cm_prod.bad.R

/**
 * Login form shown inside IdentificationFragment, for one saved user (or a new one): the password
 * form (LoginPasswordFragment) or the fingerprint form (FingerprintLoginFragment). It holds the
 * user, the identifier field for a new user, the submit button and the help links, sends the login
 * and opens the screens that follow it.
 */
abstract class IdentificationFragment2 : FormFragment2() {

    /**
     * The form's layout; it holds lisa_holder, message_holder and buttons_holder.
     */
    abstract override val layoutId: Int

    /**
     * Layout of the submit button.
     */
    open val stringSubmitButtonId: Int
        get() = R.layout.re_element_login_form_button

    @get:JvmName("getUserAccount")
    val user: Account4 by lazy {
        arguments?.getSerializable("EXTRA_USER") as? Account4
            ?: Account4(null, null, null, null, null, Account4.AccountType.NEW, null, null, null, null, null)
    }

    fun getUser(): Account4 = user

    /**
     * The identifier of a saved user; null for a new user, who types it in usernameInput.
     */
    val loginId: String?
        get() = user.id?.takeIf { user.type != Account4.AccountType.NEW }

    /**
     * Pre-check data of an OAuth or deep-link login, read from the host activity.
     */
    val preAuthData: AuthorizationRequest? by lazy {
        activity?.intent?.getSerializableExtra("EXTRA_OAUTH2_PRECHECK_DATA") as? AuthorizationRequest
    }

    /**
     * True while the user comes from a pre-authenticated (OAuth) request rather than the app.
     */
    val hasUserValue: Boolean
        get() = preAuthData != null

    var usernameInput: HintedInputField? = null
        private set
    var loginResult: ButtonItem2? = null
        private set
    var linkHelpMain: TextView? = null
        private set
    var linkHelpSecondary: TextView? = null
        private set

    /**
     * The two bottom links under their password-form names.
     */
    val passwordStrengthMeterView: View?
        get() = linkHelpSecondary
    val secondaryButtonView: View?
        get() = linkHelpMain


    open fun getLayoutResId(): Int = R.layout.re_element_login_form_links

    open fun getButtonsLayoutId(): Int = getLayoutResId()

    /**
     * The form is filled once its views exist (the fingerprint form adds to its holder); a
     * retained form keeps its elements.
     */
    override fun fillView() {
        if (elements.isEmpty() && buttons.isEmpty()) loadContent()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        view.findViewById<ViewGroup>(R.id.buttons_holder)?.let { holder ->
            holder.removeAllViews()
            inflater.inflate(getButtonsLayoutId(), holder, true)
        }
        linkHelpMain = view.findViewById(R.id.help_main)
        linkHelpSecondary = view.findViewById(R.id.help_secondary)
        linkHelpMain?.apply {
            text = getHelpText()
            setOnClickListener(createHelpClickListener())
        }
        // The second link lets another saved user log in; with one user or none it stays hidden.
        linkHelpSecondary?.apply {
            visibility = if (CredentialRepository.getAccounts().size > 1) View.VISIBLE else View.GONE
            text = getFragmentString(R.string.switch_user_login)
            setOnClickListener { showSwitchUser() }
        }
        return view
    }

    /**
     * Adds the user card (or the identifier field for a new user) and the submit button.
     */
    open fun loadContent() {
        if (user.type == Account4.AccountType.NEW) {
            usernameInput = addElement(LoginFormItem(getFragmentString(R.string.tab_identification),
                CredentialRepository.getAccounts().isNotEmpty()) { showSwitchUser() })
        } else {
            addElement(LoginUserForm(user.userName, user.id ?: "",
                if (CredentialRepository.getAccounts().isNotEmpty()) View.OnClickListener { showSwitchUser() } else null))
        }
        loginResult = addButton(ButtonItem2(stringSubmitButtonId, getFragmentString(R.string.re_authentifier)) { validateFields() })
    }

    fun getSecondaryAction(): ButtonItem2? = loginResult

    fun getFragmentString(id: Int): String = EncodedStringLoader.getDecodedString(id)

    open fun getPasswordFieldTitle(): String? = getFragmentString(R.string.token_enter_your_password)

    open fun clearInputs() {}

    open fun getHelpText(): String? = getFragmentString(R.string.help_label)

    open fun createHelpClickListener(): View.OnClickListener? =
        View.OnClickListener { startActivity(AnalyticsTracker.createHelpIntent(context)) }

    /**
     * Called with a message (or, for biometrics, the stored secret) to log in again.
     */
    abstract fun onLoginMessage(message: String?)

    open fun createLoginObserver(): ItemHandler? = CallbackDialogSpec(this)

    open fun createTicketRequest(): SubscriptionHolder? = ChildFragmentStrategy(this)

    open fun handleServiceError(error: ErrorResult) {
        clearInputs()
    }

    override fun onInvalidFields(invalidItems: List<Validator>) {}

    override fun onAllFieldsValid() {}

    /**
     * True when the app was restarted by a disconnection (session expiry) rather than opened.
     */
    fun hasStartContextDisconnection(): Boolean =
        activity?.intent?.getStringExtra(BaseActivity.START_CONTEXT_EXTRA) == BaseActivity.FROM_DISCONNECTION

    /**
     * Replaces this form with the password form for the same user.
     */
    fun showPasswordNestedFragment(message: String? = null, addToBackStack: Boolean = false) {
        val parent = parentFragment ?: return
        if (user.type == Account4.AccountType.FINGERPRINT) user.type = Account4.AccountType.DEFAULT
        val form = LoginPasswordFragment.newInstance(user, message)
        parent.childFragmentManager.beginTransaction().replace(R.id.fragment_holder, form).apply {
            if (addToBackStack) addToBackStack(null)
        }.commitAllowingStateLoss()
    }

    private fun showSwitchUser() {
        val parent = parentFragment ?: return
        parent.childFragmentManager.beginTransaction()
            .replace(R.id.fragment_holder, BaseFragment.newFragment(SwitchUserFragment::class.java))
            .addToBackStack(null).commitAllowingStateLoss()
    }

    /**
     * Sends the login. The secret is the password (for biometrics the stored one that the
     * fingerprint decrypted, FingerprintLoginFragment.authenticate); token is the extra token of a
     * second try (captcha).
     */
    fun login(password: String?, accountType: Account4.AccountType?, authMode: AuthMethod, token: String?) {
        val identifier = (usernameInput?.value as? String)?.trim().takeUnless { it.isNullOrEmpty() } ?: user.id ?: return
        val request = CredentialRepository().loginStream(identifier, password, recaptchaToken = token,
            withAuthCode = user.hasReinforcedLogin(), precheck = preAuthData)
        StreamCache.requestStream(request, object : BaseRouter(createLoginObserver(), createTicketRequest()) {
            override fun route(key: StreamKey, result: ApiResult) {
                super.route(key, result)
                if (result is ErrorResult && isAdded) handleServiceError(result)
            }

            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                val profile = result.response as? UserProfile ?: return
                onLoggedIn(identifier, profile, accountType ?: Account4.AccountType.DEFAULT)
            }
        }, true)
    }

    /**
     * Saves the user, then opens home with the post-login screens on top of it.
     */
    private fun onLoggedIn(identifier: String, profile: UserProfile, accountType: Account4.AccountType) {
        val account = Account4(profile.id ?: identifier, profile.fullName, profile.cin, profile.primaryId, user.accountNumber,
            accountType, profile.contractType, profile.codeFede, profile.codeBank, profile.codeBranch, profile.codeRegional)
        CredentialRepository.saveAccount(account)
        val host = activity ?: return
        val stackBuilder = TaskStackBuilder.create(host).addNextIntent(HomeActivity.createIntent(host, true))
        // Steps the server asks for (contract, user-id migration...) run on top of home.
        val workflowState = CredentialRepository().workflowState(profile)
        if (!workflowState.loginWorkflows.isNullOrEmpty()) stackBuilder.addNextIntent(LoginActivity.createIntent(workflowState))
        addWorkflowIntents(stackBuilder, workflowState)
        // An OAuth or deep-link login hands its result back to AuthFlowActivity instead.
        if (host.callingActivity != null) {
            host.setResult(Activity.RESULT_OK)
        } else {
            stackBuilder.startActivities()
        }
        host.finish()
    }

    /**
     * Adds the screens that follow a login: by default the secure-device enrolment, while this
     * device is not enrolled for the user and enrolment is offered.
     */
    open fun addWorkflowIntents(stackBuilder: TaskStackBuilder, response: LoginWorkflowState?) {
        val uniqueId = SessionManager2.environment?.uniqueId
        if (PushEnrolmentFlow().isFlowActive() && !PushEnrolmentFlow.isEnrolled(uniqueId)) {
            stackBuilder.addNextIntent(EnrolmentCheckActivity.createIntent(null))
        }
    }

    /**
     * Runs block with the activity and the user's identifier, when both are known.
     */
    fun FragmentActivity?.audits(loginId: String?, block: (FragmentActivity, String) -> Unit) {
        val id = loginId ?: (usernameInput?.value as? String) ?: return
        this?.let { block(it, id) }
    }

    fun setActivityTitle(activity: Activity, title: String) {
        activity.title = title
    }

    fun showDialog(dialog: DialogFragment) {
        if (isAdded) dialog.show(childFragmentManager, dialog.javaClass.name)
    }
}
