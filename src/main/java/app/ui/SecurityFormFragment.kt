/*
 * Loads, shows and submits a security form. onCreate starts a load request. Its callback stores
 * the returned user id as resultToken, adds header items, and inserts a FormView into the bottom
 * holder. When all fields are valid, the token and the typed answer go out in a submit request.
 * The submit callback opens UserIdActivity with the token and finishes the activity. Dismissing
 * the form also finishes the activity, and pausing clears the field hint.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cm_prod.bad.R

class SecurityFormFragment : FormFragment3() {

    override val layoutId = R.layout.re_fragment_security_form_layout
    /**
     * Set in createView. If showSecurityForm runs while this is still null, the form view is never
     * attached.
     */
    private var bottomHolder: ViewGroup? = null
    /**
     * Written only by the load callback, and read by submitForm and the navigation callback.
     */
    private var resultToken: String? = null
    private var dialogPresenter: FormView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadForm()
    }

    override fun onPause() {
        super.onPause()
        dialogPresenter?.model?.setHint("")
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        super.createView(inflater, container, savedInstanceState).also { view ->
            bottomHolder = view.findViewById(R.id.bottom_holder)
        }

    private fun showSecurityForm(token: String) {
        addElement(SecurityHeaderItem(title = EncodedStringLoader.getDecodedString(R.string.sensitive_security_form_header_title)))
        addElement(SecurityHeaderItem(text = token,
                subtitle = EncodedStringLoader.getDecodedString(R.string.sensitive_security_form_header_subtitle)))

        val credentialRepository = CredentialRepository()
        val userId = credentialRepository.getAccount()?.getUserName().orEmpty()

        // Only the first element of the pair returned for the continue and dismiss buttons becomes
        // the form's listener.
        dialogPresenter = FormView(userId, token, hint = EncodedStringLoader.getDecodedString(R.string.sensitive_security_form_field_hint)).apply {
            setListener(addValidateCancelButtons(EncodedStringLoader.getDecodedString(R.string.continue_button),
                    EncodedStringLoader.getDecodedString(R.string.sensitive_form_dismiss_button)).first)
        }
        dialogPresenter?.let { form ->
            bottomHolder?.addView(form.onCreateView(inflater = LayoutInflater.from(activity), parent = bottomHolder), 0)
        }
    }

    override fun onAllFieldsValid() {
        submitForm()
    }

    /**
     * Invalid fields trigger nothing, so no request is sent.
     */
    override fun onInvalidFields(invalid: List<Validator>) {
    }

    override fun onDismissAction() {
        activity?.finish()
    }

    private fun loadForm() {
        val credentialRepository = CredentialRepository()

        // The lambda handed to TimeSlotModule calls loadForm again, so a retry repeats the whole
        // load request.
        StreamCache.requestStream(credentialRepository.buildLoadRequest(), SecurityFormSubmitCallback(this@SecurityFormFragment,
                TimeSlotModule(this@SecurityFormFragment, {
                    loadForm()
                }), LoadingFragmentSpec(this@SecurityFormFragment)))
    }

    private fun submitForm() {
        val credentialRepository = CredentialRepository()
        val token = resultToken.orEmpty()
        // A null presenter or a null value gives an empty answer. A value that is not a String
        // makes this cast throw ClassCastException.
        val baseKey = dialogPresenter?.model?.value as String?
        val answer = baseKey.orEmpty()

        StreamCache.requestStream(credentialRepository.buildSubmitRequest(token, answer),
                SecurityFormNavigationCallback(this@SecurityFormFragment, CallbackDialogSpec(this@SecurityFormFragment), ChildFragmentStrategy(this@SecurityFormFragment)))
    }

    class SecurityFormSubmitCallback(private val owner: SecurityFormFragment,
                                     itemHandler: TimeSlotModule, subscriptions: LoadingFragmentSpec
    ) : BaseRouter(itemHandler, subscriptions) {

        override fun handleCommand(Key: StreamKey, Data: SuccessResult) {
            // A response that is not UserNameData, or one with a null userId, yields an empty
            // string rather than null. The form is then still shown, with an empty token.
            owner.resultToken = (Data.response as? UserNameData)?.userId.orEmpty()

            owner.resultToken?.let {
                owner.showSecurityForm(it)
            }
        }
    }

    class SecurityFormNavigationCallback(private val owner: SecurityFormFragment,
                                         itemHandler: CallbackDialogSpec, subscriptions: ChildFragmentStrategy
    ) : BaseRouter(itemHandler, subscriptions) {

        override fun handleCommand(Key: StreamKey, Data: SuccessResult) {
            // The activity finishes even when no token is stored and nothing is started.
            owner.resultToken?.let {
                owner.startActivity(UserIdActivity.createIntent(it))
            }
            owner.activity?.finish()
        }
    }
}
