/*
 * Full-screen error screen for return code 20001 that offers a shortcut to the device settings and
 * watches connectivity while it exists. onCreate registers a receiver on the host activity and
 * onDestroy unregisters the same lazily built instance. The receiver sets pendingRetry when a
 * connected network of a new type appears. The primary action reads and clears that flag to decide
 * how PushEnrolmentFlow is started, then hands the error to the action callback.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.cm_prod.bad.R

@ScreenTitle(titleRes = R.string.network_error_fragment_title)
class NetworkErrorFragment : ErrorFragment() {

    // Set when the device connected to a network of another type while this screen was shown
    private var pendingRetry = false

    /**
     * Built once, on first access in onCreate, so register and unregister both work on the same
     * receiver object.
     */
    private val connectivityReceiver: BroadcastReceiver by lazy {
        createConnectivityReceiver()
    }

    override fun getLayoutId(): Int {
        return R.layout.re_fragment_security_push_error_fullscreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // from that same host.
        getHostActivity(this)
            ?.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun bindViews(v: View?) {
        super.bindViews(v)
        // Chooses the wireless settings screen when some app can handle it and otherwise falls
        // back to general settings; the label and intent are picked together so they always match.
        v?.findViewById<TextView>(R.id.action)?.let { actionView ->
            val cta: Pair<CharSequence, Intent> = if (IntentHelper.canHandleIntent(
                    requireContext(),
                    Intent(Settings.ACTION_WIRELESS_SETTINGS)
                )
            ) {
                getDecodedString(R.string.network_error_fragment_get_decoded_string) to Intent(Settings.ACTION_WIRELESS_SETTINGS)
            } else {
                getDecodedString(R.string.network_error_fragment_get_decoded_string_2) to Intent(Settings.ACTION_SETTINGS)
            }

            actionView.text = cta.first
            actionView.applyTextStyle()
            actionView.setOnClickListener { launchSettings(cta.second, it) }
        }
    }

    private fun launchSettings(intent: Intent, view: View) {
        SecurityFlowHelper.showMessage(getDecodedString(R.string.network_error_fragment_show_message_4))
        IntentHelper.startIntent(intent, requireContext())
    }

    /**
     * Example: the screen opens offline and then Wi-Fi connects, so pendingRetry is true and the
     * flow starts with true; the flag is cleared, so a second tap starts it with false.
     */
    override fun onPrimaryAction() {
        SecurityFlowHelper.showMessage(getDecodedString(R.string.network_error_fragment_show_message_3))
        if (pendingRetry) {
            SecurityFlowHelper.showMessage(getDecodedString(R.string.network_error_fragment_show_message))
            PushEnrolmentFlow().start(true)
            pendingRetry = false
        } else {
            PushEnrolmentFlow().start(false)
        }
        // The action callback runs in both branches, after the flow has started.
        getActionCallback()?.invoke(getError())
    }

    override fun onDismiss() {
        SecurityFlowHelper.showMessage(getDecodedString(R.string.network_error_fragment_show_message_2))
        // Dismissing closes the whole host activity, not just this fragment.
        activity?.finish()
    }

    override fun onDestroy() {
        getHostActivity(this)
            ?.unregisterReceiver(connectivityReceiver)
        super.onDestroy()
    }

    private fun createConnectivityReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            /**
             * Seeds the comparison with the network that is active when the receiver is built,
             * using the fragment's context, which is attached because this runs during onCreate.
             */
            private var lastNetworkInfo: NetworkInfo? =
                (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                    ?.activeNetworkInfo

            override fun onReceive(context: Context?, intent: Intent?) {
                val cm = (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                val networkInfo = cm?.activeNetworkInfo
                // The flag is set only for a connected network whose type differs from the last
                // one seen; a switch from Wi-Fi to mobile sets it, while a repeated broadcast for
                // the same Wi-Fi does not.
                if (networkInfo != null && networkInfo.isConnected &&
                    (lastNetworkInfo == null || lastNetworkInfo!!.type != networkInfo.type)
                ) {
                    pendingRetry = true
                }

                // Stored even when null, so after a disconnect the next connection of any type
                // counts as new.
                lastNetworkInfo = networkInfo
            }
        }
    }

    companion object Factory {
        fun createErrorItem(
            message: String,
            error: ErrorResult,
            onActionClick: (ErrorResult) -> Unit,
            buttonLabelProvider: ((ErrorResult) -> String)?,
        ): BaseErrorFragment {
            // A description is added only when push enrolment is unavailable; otherwise the
            // fragment gets a null description.
            val description: String? = if (PushEnrolmentFlow().isAvailable) {
                null
            } else {
                getDecodedString(R.string.error_fragment3_create)
            }
            return ErrorFragment.create(
                clazz = NetworkErrorFragment::class.java,
                message = message,
                error = error,
                onActionClick = onActionClick,
                buttonLabelProvider = buttonLabelProvider,
                description = description,
            )
        }
    }
}
