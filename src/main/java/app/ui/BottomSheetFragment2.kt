/*
 * Shows a contact bottom sheet whose entries depend on feature flags and are filled from the
 * title, subject, message and origin that newInstance stores in its arguments. createContentView
 * builds a header item and adds an optional router element. When the sheet flag is on, it also
 * adds a mail entry, a contact entry, and a call-advisor element or a form fallback, then inflates
 * the header's view. Click actions log analytics when the IRCC flag is on, then start an activity.
 * Dismissing the sheet also finishes the host when it is a SharePayloadActivity.
 */
package app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

open class BottomSheetFragment2 : BottomSheetFragment<DimensionAware>() {
    /**
     * Each argument is read once on first access and cached by lazy, so the arguments must be set
     * before the first read, as newInstance does; a missing bundle or key gives null.
     */
    private val EXTRA_TITLE by lazy {
        val args = this.arguments
        args?.getString("EXTRA_TITLE")
    }
    private val EXTRA_MESSAGE by lazy {
        val args = this.arguments
        args?.getString("EXTRA_MESSAGE")
    }
    private val EXTRA_SUBJECT by lazy {
        val args = this.arguments
        args?.getString("EXTRA_SUBJECT")
    }
    private val EXTRA_ORIGIN by lazy {
        val args = this.arguments
        args?.getString("EXTRA_ORIGIN")
    }
    /**
     * Reassigned on every createContentView call; as it is lateinit, reading it before the first
     * call throws.
     */
    lateinit var sheet: BottomSheetHeaderItem

    /**
     * Adapts a Kotlin lambda to View.OnClickListener; the lambdas passed below refer to this
     * fragment through this.
     */
    inner class ActionClickListener(
        private val action: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            action()
        }
    }

    override fun createContentView(): View {
        // Logs an analytics event each time the content is created, only when the IRCC flag is on.
        if (FeatureFlags.isIrccEnabled(true)) {
            IrccRouter().processFeature(
                FeatureTask.IRCC_LOG_BOTTOM_SHEET_ANALYTICS,
                BundleHelper.withString(
                    Bundle(),
                    "IRCC_BOTTOM_SHEET_ANALYTICS_KEY",
                    EncodedStringLoader.getDecodedString(R.string.bottom_sheet_fragment2_with_string_3)
                )
            )
        }
        // The header is built again on each call, so the entries below are added to a fresh one.
        sheet = BottomSheetHeaderItem(getString(R.string.bottom_sheet_fragment2_sheet), this)
        val header = sheet
        // An optional element from the IRCC router goes first; when the router returns null,
        // nothing is added.
        val element = IrccRouter().getFeatureElement(
            EntryPoint.IRCC_BOTTOM_SHEET_DIALOG_ELEMENT
        )
        element?.let {
            header.addChildren(it)
        }
        if (FeatureFlags.isBottomSheetEnabled()) {
            // The mail entry needs the secured messaging permission and an attached fragment; its
            // click passes subject and message to a mail intent.
            if (FeatureFlags.isFeatureEnabled(Permission.SECURED_MESSAGING) &&
                context != null
            ) {
                header.addChildren(
                    StatefulBottomSheetItem(
                        getString(R.string.bottom_sheet_fragment2_stateful_bottom_sheet_item_contact_item_2),
                        false,
                        ContextCompat.getDrawable(
                            EIApplication.getAppContext(),
                            R.drawable.bottom_sheet_fragment2_stateful_bottom_sheet_item_2
                        ),
                        ActionClickListener {
                            if (FeatureFlags.isIrccEnabled(true)) {
                                IrccRouter().processFeature(
                                    FeatureTask.IRCC_LOG_BOTTOM_SHEET_ANALYTICS,
                                    BundleHelper.withString(
                                        Bundle(),
                                        "IRCC_BOTTOM_SHEET_ANALYTICS_KEY",
                                        EncodedStringLoader.getDecodedString(R.string.bottom_sheet_fragment2_with_string_2)
                                    )
                                )
                            }
                            startActivity(
                                LinkScheme.mailIntent(
                                    subjectOf(this),
                                    messageOf(this)
                                )
                            )
                        }
                    )
                )
            }
            // The contact entry passes title, subject and message to the contact intent.
            if (FeatureFlags.isAppointmentsEnabled()) {
                header.addChildren(
                    StatefulBottomSheetItem(
                        getString(R.string.bottom_sheet_fragment2_stateful_bottom_sheet_item_contact_item),
                        false,
                        ContextCompat.getDrawable(
                            EIApplication.getAppContext(),
                            R.drawable.bottom_sheet_fragment2_stateful_bottom_sheet_item
                        ),
                        ActionClickListener {
                            // If the fragment is detached by the time of the click, context is
                            // null and the click does nothing, including the analytics log.
                            val currentContext = this.context
                            currentContext?.let { context ->
                                val fragment = this
                                if (FeatureFlags.isIrccEnabled(true)) {
                                    IrccRouter().processFeature(
                                        FeatureTask.IRCC_LOG_BOTTOM_SHEET_ANALYTICS,
                                        BundleHelper.withString(
                                            Bundle(),
                                            "IRCC_BOTTOM_SHEET_ANALYTICS_KEY",
                                            EncodedStringLoader.getDecodedString(R.string.bottom_sheet_fragment2_with_string)
                                        )
                                    )
                                }
                                fragment.startActivity(
                                    LinkScheme.contactIntent(
                                        context,
                                        titleOf(fragment),
                                        subjectOf(fragment),
                                        messageOf(fragment)
                                    )
                                )
                            }
                        }
                    )
                )
            }
            // The router's call advisor element replaces the form when present. Otherwise the form
            // gets the origin text and subject and message joined by " : " with null or empty
            // parts dropped, e.g. "Bill" and "" give "Bill".
            header.addChildren(
                IrccRouter().getFeatureElement(
                    EntryPoint.IRCC_CALL_ADVISOR_BOTTOM_SHEET_ELEMENT
                ) ?: ContactHolderFormItem(
                    this,
                    joinNonEmpty(
                        subjectOf(this),
                        messageOf(this),
                        " : "
                    ),
                    originText
                )
            )
        }
        // Passes no parent view to the header's onCreateView; what it returns becomes the sheet's
        // content.
        return header.onCreateView(
            LayoutInflater.from(context),
            null
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Calls super first, then closes the host only if it is a SharePayloadActivity; any other
        // host, or none, is left as is.
        super.onDismiss(dialog)
        (getHostActivity(this) as? SharePayloadActivity)?.finish()
    }

    companion object {
        /**
         * Stores each value with putCharSequence under its EXTRA_ key, null allowed, and sets the
         * bundle as the fragment's arguments before returning it, which the lazy readers rely on.
         */
        fun newInstance(
            title: String?,
            subject: String?,
            message: CharSequence?,
            origin: String?
        ): BottomSheetFragment2 {
            val bundle = Bundle()
            bundle.putCharSequence(
                "EXTRA_TITLE",
                title
            )
            bundle.putCharSequence(
                "EXTRA_SUBJECT",
                subject
            )
            bundle.putCharSequence(
                "EXTRA_MESSAGE",
                message
            )
            bundle.putCharSequence(
                "EXTRA_ORIGIN",
                origin
            )
            val fragment = BottomSheetFragment2()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * These three accessors let the companion and the click lambdas read the private lazy
         * fields.
         */
        private fun titleOf(fragment: BottomSheetFragment2): String? {
            return fragment.EXTRA_TITLE
        }

        private fun messageOf(fragment: BottomSheetFragment2): String? {
            return fragment.EXTRA_MESSAGE
        }

        private fun subjectOf(fragment: BottomSheetFragment2): String? {
            return fragment.EXTRA_SUBJECT
        }
    }

    /**
     * Origin passed unchanged to the contact form fallback.
     */
    private val originText: String?
        get() = EXTRA_ORIGIN
}

/** The non-empty texts joined by [separator]. */
private fun joinNonEmpty(first: String?, second: String?, separator: String): String =
    listOfNotNull(first, second).filter { it.isNotEmpty() }.joinToString(separator)
