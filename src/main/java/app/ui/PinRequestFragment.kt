/*
 * Full-screen loading screen that sends a PIN request as soon as it is created and handles the
 * outcome through a BaseRouter. Arguments from createBundle choose the action. CHANGE_PIN_CODE
 * sends the old and new PIN, and any other action, null included, creates a PIN for the unique id.
 * On success it opens a result screen and closes its own activity.
 */
package app.ui

import android.os.Bundle

import androidx.annotation.LayoutRes

import com.cm_prod.bad.R

internal class PinRequestFragment : DetailFragment() {

    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.re_fragment_loading_fullscreen

    private val oldPinCode: String? by lazy { arguments?.getString("EXTRA_OLD_PIN_CODE") }
    private val pinCode: String? by lazy { arguments?.getString("EXTRA_PIN_CODE") }
    /**
     * This is an unchecked cast, so a non-PinAction value under this key throws when first read.
     */
    private val pinAction: PinAction? by lazy { arguments?.getSerializable("EXTRA_PIN_CODE_ACTION") as PinAction? }
    private val uniqueId: String? by lazy { arguments?.getSerializable("EXTRA_UNIQUE_ID") as String? }

    private val presenter: BaseRouter by lazy {
        // Inside these constructor arguments, this still refers to the fragment, which both specs
        // receive. The dialog spec's callback closes the activity.
        object : BaseRouter(
            itemHandler = CallbackDialogSpec(this) {
                activity?.finish()
            },
            subscriptions = LoadingFragmentSpec(this)
        ) {
            override fun handleCommand(stream: StreamKey, input: SuccessResult) {
                val intent = SingleFragmentActivity5.createIntent(requireContext(),
                    activityTitle = "",
                    title = getString(R.string.restring_external_success),
                    subtitle = getString(R.string.restring_pin_change_blocking_success),
                    validateText = getString(R.string.re_button_close)
                )
                // The dialog call, the new screen and finish() run in this order, so the success
                // screen starts before the host activity closes.
                SecurityFlowHelper.showPinCodeProcessDialog(pinAction)
                startActivity(intent)
                activity?.finish()
            }
        }
    }

    companion object {
        fun newInstance(args: Bundle?): PinRequestFragment {
            return BaseFragment.newInstance(PinRequestFragment::class.java, args)
        }

        fun createBundle(oldPinCode: String? = null, pinAction: PinAction?, uniqueId: String?): Bundle {
            return Bundle().putExtra("EXTRA_OLD_PIN_CODE", oldPinCode)
                .putExtra("EXTRA_PIN_CODE_ACTION", pinAction)
                .putExtra("EXTRA_UNIQUE_ID", uniqueId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lazy router is first built here, and a request is sent on every onCreate.
        submitRequest()
    }

    private fun submitRequest() {
        if (pinAction == PinAction.CHANGE_PIN_CODE)
            StreamCache.requestStream(PushEnrolmentFlow().changePinCode(oldPinCode, pinCode), presenter)
        else
            StreamCache.requestStream(PushEnrolmentFlow().createPinCode(pinCode, uniqueId), presenter)
    }
}
