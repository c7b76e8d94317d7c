/*
 * Builds the app's themed dialogs: date and time pickers, loading, error, validate,
 * important-message and confirm dialogs. Each one gets a fixed layout and button texts loaded
 * through EncodedStringLoader. The caller's plain lambdas are wrapped into the dialog's
 * ActionListener2 or ResultHandler2 callbacks. The companion functions keep no state, and none of
 * them shows the dialog, so the caller must call show on the result. createConfirmDialog is built
 * on createValidateDialog.
 */
package app.ui

import android.app.Activity
import android.view.ViewGroup
import com.cm_prod.bad.R
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

class DialogFactory {
    /**
     * Optional map marker; while it is null, setMarkerIcon does nothing.
     */
    var marker: Marker? = null

    fun setMarkerIcon(resId: Int) {
        marker?.setIcon(BitmapDescriptorFactory.fromResource(resId))
    }

    companion object {
        fun createDatePickerDialog(
            onSelected: (DateValue) -> Unit,
            dateValue: DateValue,
            themeId: ThemeId?,
        ): DatePickerFragment {
            // Only the positive action is wired; the dialog's date is wrapped in a new DateValue
            // for onSelected, and cancelling reports nothing.
            return DatePickerFragment.create(
                dateValue,
                confirmText = EncodedStringLoader.getDecodedString(R.string.date_picker_confirm),
                cancelText = EncodedStringLoader.getDecodedString(R.string.date_picker_cancel),
                layoutId = R.layout.spid_dialog_datepicker,
                themeId = themeId,
                actionListener = object : ActionListener2 {
                    override fun onPositive(dialog: BaseDialog) {
                        onSelected(DateValue(dialog.date))
                    }
                },
                displayMode = DatePickerDialog.PatternMode.DAY_MONTH_YEAR,
            )
        }

        fun createTimePickerDialog(
            onSelected: (DateValue) -> Unit,
            dateValue: DateValue,
            themeId: ThemeId?,
        ): TimePickerDialog {
            // The start time comes from formatting dateValue with the 24-hour "HH" and "mm"
            // patterns and parsing each as an Int, so 09:05 gives hour 9 and minute 5.
            return ThemedTimePickerDialog.create(
                dateValue.format("HH").toInt(),
                dateValue.format("mm").toInt(),
                EncodedStringLoader.getDecodedString(R.string.date_picker_confirm),
                EncodedStringLoader.getDecodedString(R.string.date_picker_cancel),
                R.layout.spid_dialog_timepicker,
                themeId,
                listener = object : ActionListener2 {
                    override fun onPositive(dialog: BaseDialog) {
                        onSelected(DateValue(dialog.date))
                    }
                },
            )
        }

        fun createLoadingDialog(
            message: String,
            themeId: ThemeId?,
            container: ViewGroup? = null,
        ): LoadingDialogFragment {
            return LoadingDialogFragment.create(message, themeId, container = container)
        }

        fun createErrorDialog(
            message: String?,
            activity: Activity? = null,
            onDismiss: (() -> Unit)? = null,
            themeId: ThemeId? = null,
        ): MessageDialog {
            return MessageDialogFragment.build(
                EncodedStringLoader.getDecodedString(R.string.error_dialog_title),
                message,
                EncodedStringLoader.getDecodedString(R.string.dialog_close_button),
                R.layout.spid_dialog_error, themeId,
            ).apply {
                setOwner(object : ResultHandler2 {
                    override fun handleEvent(dialog: BaseDialog) {
                        // onDismiss takes precedence: invoke returns Unit, which is non-null, so
                        // the activity is finished only when no onDismiss was given. With neither
                        // given, nothing happens.
                        onDismiss?.invoke() ?: activity?.finish()
                    }
                })
            }
        }

        /**
         * validate and cancel default to the picker's confirm and cancel texts, and callers may
         * also pass null explicitly.
         */
        fun createValidateDialog(
            title: String,
            message: String,
            validate: CharSequence? = EncodedStringLoader.getDecodedString(R.string.date_picker_confirm),
            cancel: CharSequence? = EncodedStringLoader.getDecodedString(R.string.date_picker_cancel),
            actionListener: ActionListener2,
            themeId: ThemeId?,
        ): ThemedActionDialog {
            return ThemedActionDialog.create(
                title,
                message,
                validate,
                cancel,
                R.layout.spid_dialog_validate,
                themeId,
                actionListener,
            )
        }

        fun createImportantMessageDialog(
            title: String = EncodedStringLoader.getDecodedString(R.string.important_dialog_title),
            message: String,
            buttonLabel: CharSequence = EncodedStringLoader.getDecodedString(R.string.dialog_close_button),
            onDismiss: (() -> Unit)? = null,
            themeId: ThemeId? = null,
        ): MessageDialog {
            return MessageDialogFragment.build(
                title,
                message,
                buttonLabel,
                R.layout.spid_dialog_important_message,
                themeId,
            ).apply {
                // A result handler is registered only when onDismiss is given; otherwise the
                // dialog gets no owner from here.
                onDismiss?.let {
                    setOwner(object : ResultHandler2 {
                        override fun handleEvent(dialog: BaseDialog) {
                            onDismiss.invoke()
                        }
                    })
                }
            }
        }

        fun createConfirmDialog(
            message: String,
            themeId: ThemeId? = null,
            onPositive: () -> Unit,
            onNegative: (() -> Unit)? = null,
        ): ThemedActionDialog {
            // The positive button uses the activate text instead of the default confirm text.
            // onNegative is optional, so a cancel with no handler runs nothing.
            return createValidateDialog(
                message = message,
                title = EncodedStringLoader.getDecodedString(R.string.important_dialog_title),
                validate = EncodedStringLoader.getDecodedString(R.string.activate),
                cancel = EncodedStringLoader.getDecodedString(R.string.date_picker_cancel),
                themeId = themeId,
                actionListener = object : ActionListener2 {
                    override fun onPositive(dialog: BaseDialog) {
                        onPositive.invoke()
                    }

                    override fun onNegative(dialog: BaseDialog) {
                        onNegative?.invoke()
                    }
                },
            )
        }
    }
}
