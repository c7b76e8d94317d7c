/*
 * Loads an account by the id in its arguments, then swaps to that account's screen. onCreate
 * starts the request through StreamCache, and the lazy router picks an activity from appCode,
 * launches it with a fade and finishes the host.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class AccountLoadingFragment : DetailFragment() {

    private val layoutResId = R.layout.re_fragment_loading_fullscreen

    override val layoutId get() = layoutResId

    private val accountExtra: String by lazy {
        // Throws when the argument is absent or is not a String; AccountLoadingScreen.Launcher
        // sets it under this key.
        arguments?.getSerializable("EXTRA_ACCOUNT")!! as String
    }

    private val responseHandler by lazy {
        object : BaseRouter(CallbackDialogSpec(this, { loadAccount() }), LoadingFragmentSpec(this)) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                (result.response as? Account)?.let { account ->
                    val intent = when (account.appCode) {
                        5 -> LoanDetailActivity.Launcher.createIntent(context, account)
                        7 -> BaseAccountActivity.createIntent(context, account)
                        else -> null
                    }
                    // With any other appCode the intent is null and nothing starts, yet the host
                    // still finishes; a non-Account response does nothing at all.
                    intent?.let { startActivity(it) }
                    activity?.overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
                    activity?.finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
        super.onCreate(savedInstanceState)
        loadAccount()
    }

    private fun loadAccount() {
        StreamCache.requestStream(
            AccountsProvider().accountStreamById(accountExtra),
            responseHandler
        )
    }
}
