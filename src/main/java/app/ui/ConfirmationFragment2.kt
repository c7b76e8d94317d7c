/*
 * Runs the cancel-confirmation step for a transaction. Factory.create builds a link. Clicking it
 * logs an analytics interaction and opens a yes/no dialog, and answering yes launches
 * ConfirmationActivity, which hosts this fragment. When this fragment is created, it reads its id
 * and transaction from its arguments. It then requests a stream keyed by them, with
 * ConfirmationPresenter as the receiver, while a full-screen loading layout is shown.
 */
package app.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.cm_prod.bad.R

class ConfirmationFragment2 : DetailFragment() {

  /**
   * Null when the fragment has no arguments or the key is absent; the value is read once, on first
   * access.
   */
  internal val uniqueId: String? by lazy {
    arguments?.getString("EXTRA_UNIQUE_ID")
  }

  internal val transaction: Transaction2? by lazy {
    // The safe cast yields null rather than throwing when the stored value is missing or not a
    // Transaction2.
    arguments?.getSerializable("EXTRA_TRANSACTION") as? Transaction2
  }

  /**
   * Built on first use, which is the bindPresenter call in onCreate; its error item finishes the
   * host activity and takes its message from EncodedStringLoader.
   */
  private val presenter: ConfirmationPresenter by lazy {
    ConfirmationPresenter(
      this, ErrorItem(this, {
        activity?.finish()
      }, {
        EncodedStringLoader.getDecodedString(R.string.common_error_depend_of_response)
      }),
      LoadingFragmentSpec(this)
    )
  }

  companion object Factory {
    fun create(
      activity: FragmentActivity,
      uniqueId: String?,
      transaction: Transaction2?,
      backgroundColor: Int?,
      headerTitleRes: Int = R.string.application_securityManagement_confirmation_processingContent
    ): LinkMolecule {
      val context = activity
      val molecule = LinkMolecule(
        title = context.getString(headerTitleRes),
        value = activity.getString(R.string.customer_online_absence_cancel),
        textColor = backgroundColor,
        onClick = {
          AnalyticsTracker.trackInteraction(
            EncodedStringLoader.getDecodedString(R.string.confirmation_fragment2_track_interaction_main),
            EncodedStringLoader.getDecodedString(R.string.confirmation_fragment2_track_interaction_action),
            EncodedStringLoader.getDecodedString(R.string.confirmation_fragment2_track_interaction_label),
            EncodedStringLoader.getDecodedString(R.string.confirmation_fragment2_track_interaction_page) + " - " + transaction?.transactionLabel,
            EncodedStringLoader.getDecodedString(R.string.confirmation_fragment2_track_interaction_subspace),
            EncodedStringLoader.getDecodedString(R.string.confirmation_fragment2_track_interaction_space)
          )
          ValidationDialog.create(
            context.getString(R.string.application_securityManagement_confirmation_cancelTitle),
            context.getString(R.string.errorDialog_customMessage_titleAttribute),
            context.getString(R.string.customer_online_Yes),
            context.getString(R.string.common_noButton),
            object : ActionListener2 {
              override fun onPositive(dialog: BaseDialog) {
                // Opens ConfirmationActivity with the same id and transaction, then finishes the
                // activity that showed the link.
                context.startActivity(
                  ConfirmationActivity.createIntent(activity, uniqueId, transaction)
                )
                context.finish()
                SecurityFlowHelper.showErrorDialog(R.string.confirmation_fragment2_show_error_dialog_activity, R.string.confirmation_fragment2_show_error_dialog_error_code)
              }

              override fun onNegative(dialog: BaseDialog) {
                dialog.dismiss()
              }

              override fun handleEvent(dialog: BaseDialog) {
              }
            }
          ).show(context.supportFragmentManager, "")
        }
      )
      // Adds the bottom margin only when the view's layout params support margins; other kinds of
      // params are left unchanged.
      molecule.bindActions.add { _, view ->
        view.layoutParams.apply {
          if (this is ViewGroup.MarginLayoutParams) bottomMargin = activity.resources.getDimensionPixelOffset(R.dimen.space_huge)
        }
      }
      return molecule
    }
  }

  override val layoutId get() = R.layout.re_fragment_loading_fullscreen

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    bindPresenter()
  }

  private fun bindPresenter() {
    StreamCache.requestStream(
      PushEnrolmentFlow().buildStreamKey(
        uniqueId = uniqueId,
        transaction = transaction
      ), presenter
    )
  }
}
