/*
 * Builds the app's dialogs from a few parameters, using decoded resource strings as default labels
 * and a layout per dialog kind. Each builder calls the dialog's factory and turns Kotlin lambdas
 * into the callback types the dialogs expect, through the nested callback classes at the end.
 * Several builders are shortcuts that fill in fixed texts and delegate, such as showMessage to
 * showError and showAlert to showValidateDialog. The dialog is returned to the caller, and none of
 * these functions keeps any state.
 */
package app.ui

import android.app.Activity
import android.content.Context
import com.cm_prod.bad.R

class DialogFactory2 {
    companion object {
        /**
         * Offers a day-month-year picker that starts at initialDate; the positive button hands the
         * picked date to onDateSelected, wrapped in a DateValue.
         */
        fun showDatePicker(
            onDateSelected: (DateValue) -> Unit,
            initialDate: DateValue
        ): DatePickerDialog {
            return DatePickerDialog.create(
                initialDate,
                null,
                EncodedStringLoader.getDecodedString(R.string.dialog_factory2_char_sequence_2),
                EncodedStringLoader.getDecodedString(R.string.dialog_factory2_char_sequence),
                R.layout.re_dialog_datepicker,
                ItemSelectCallback(onDateSelected),
                DatePickerDialog.PatternMode.DAY_MONTH_YEAR
            )
        }

        /**
         * The owner callback runs onDismiss when given, otherwise finishes activity when given;
         * with neither, the dialog still gets an owner that does nothing.
         */
        fun showError(
            message: String?,
            activity: Activity? = null,
            buttonText: String = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_string_2),
            onDismiss: (() -> Unit)? = null
        ): MessageDialog {
            EIApplication.getAppContext()
            return MessageDialog.create(
                "Erreur",
                message,
                buttonText,
                R.layout.re_dialog_error
            ).also { dialog ->
                dialog.setOwner(
                    ActivityFinishCallback(
                        onDismiss,
                        activity
                    )
                )
            }
        }

        /**
         * An owner is set only when onConfirm is given, so without it the dialog gets no confirm
         * handler from here.
         */
        fun showImportantMessage(
            title: String = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_string),
            message: String,
            buttonText: CharSequence = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_string_2),
            onConfirm: (() -> Unit)? = null
        ): MessageDialog {
            return MessageDialog.create(
                title,
                message,
                buttonText,
                R.layout.re_dialog_important_message
            ).also { dialog ->
                onConfirm?.let {
                    dialog.setOwner(ConfirmCallback(it))
                }
            }
        }

        /**
         * Copies the model's title, subtitle, body and hint into showValidateDialog, leaving
         * cancel unset and the layout at its default.
         */
        fun showValidateFromModel(
            info: ValidationInfo,
            onConfirm: (ActionDialog?) -> Unit
        ): ActionDialog {
            return showValidateDialog(
                info.title,
                info.subtitle,
                info.body,
                info.hint,
                onConfirm
            )
        }

        /**
         * Title, body and hint default to decoded strings, but title and hint may be passed as
         * null; cancel is optional and the neutral button is ignored.
         */
        fun showValidateDialog(
            title: CharSequence? = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_string),
            subtitle: CharSequence?,
            body: CharSequence = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_char_sequence_2),
            hint: CharSequence? = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_char_sequence),
            onConfirm: (ActionDialog?) -> Unit,
            onCancel: ((ActionDialog?) -> Unit)? = null,
            layoutResId: Int = R.layout.re_dialog_validate
        ): ActionDialog {
            return ActionDialog.newInstance(
                title,
                subtitle,
                body,
                hint,
                layoutResId,
                ValidateCallback(
                    onConfirm,
                    onCancel
                )
            )
        }

        /**
         * Without an argument, confirming disconnects the session through SessionManager with the
         * flags shown; cancelling does nothing because no onCancel is passed.
         */
        fun showAlert(
            actionOk: () -> Unit = {
                SessionManager.disconnect(
                    false,
                    true
                )
            }
        ): ActionDialog {
            // Only title and subtitle are given, so body, hint and layout fall back to
            // showValidateDialog's defaults.
            return showValidateDialog(
                EncodedStringLoader.getDecodedString(R.string.dialog_factory2_string),
                EncodedStringLoader.getDecodedString(R.string.dialog_factory2_show_validate_dialog_subtitle),
                onConfirm = {
                    actionOk()
                }
            )
        }

        /**
         * Same as showError with only a message: no activity and no dismiss action, so its owner
         * does nothing on the event.
         */
        fun showMessage(message: String?): MessageDialog {
            return showError(
                message = message
            )
        }

        /**
         * Passes the same title and button strings as showImportantMessage's defaults and no
         * confirm action, so no owner is set.
         */
        fun showText(content: String): MessageDialog {
            return showImportantMessage(
                EncodedStringLoader.getDecodedString(R.string.dialog_factory2_string),
                content,
                EncodedStringLoader.getDecodedString(R.string.dialog_factory2_string_2),
                null
            )
        }

        fun showListDialog(
            context: Context,
            title: String,
            message: String?,
            data: ArrayList<PagingItem>,
            onSelected: (ListDialog, Any?) -> Unit
        ): ListDialog {
            // The host builds a ListSimpleView for every view type. It calls onSelected from
            // bindHolder, with the bound holder object as the selected value. Events on the dialog
            // itself are ignored.
            return ListDialog.create(
                title,
                message,
                data,
                R.layout.re_dialog_list,
                object : DialogHost {
                    override fun createHolder(viewType: Int): ListSimpleView {
                        return ListSimpleView(context)
                    }

                    override fun bindHolder(
                        holder: Any,
                        viewHolder: ItemViewHolder,
                        paging: PagingItem,
                        dialog: ListDialog
                    ) {
                        onSelected(dialog, holder)
                    }

                    override fun handleEvent(baseDialog: BaseDialog) {}
                }
            )
        }

        fun showConfirmDialog(
            title: CharSequence = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_string),
            message: CharSequence?,
            confirmLabel: CharSequence = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_char_sequence_2),
            cancelLabel: CharSequence = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_char_sequence),
            checkLabel: CharSequence,
            initialChecked: Boolean,
            onConfirm: (ActionDialog?, Boolean) -> Unit,
            onCancel: ((ActionDialog?, Boolean) -> Unit)? = null
        ): ConfirmCheckDialog {
            // Reuses the validate layout; the checkbox starts at initialChecked, and its state at
            // confirm or cancel is passed to the matching callback.
            return ConfirmCheckDialog.create(
                title,
                message,
                confirmLabel,
                cancelLabel,
                checkLabel,
                initialChecked,
                R.layout.re_dialog_validate,
                CheckedChangeCallback(
                    onConfirm,
                    onCancel
                )
            )
        }

        class ItemSelectCallback(
            private val onSelected: (DateValue) -> Unit
        ) : ActionListener2 {
            /**
             * Reads the dialog's date when the positive button is used.
             */
            override fun onPositive(dialog: BaseDialog) {
                onSelected(DateValue(dialog.date))
            }
        }

        class ValidateCallback(
            private val onConfirm: (ActionDialog?) -> Unit,
            private val onCancel: ((ActionDialog?) -> Unit)?
        ) : ActionListener2 {
            /**
             * The dialog is passed on only if it is an ActionDialog; any other type arrives as
             * null.
             */
            override fun onPositive(dialog: BaseDialog) {
                onConfirm(dialog as? ActionDialog)
            }

            override fun onNegative(dialog: BaseDialog) {
                onCancel?.invoke(dialog as? ActionDialog)
            }

            override fun onNeutral(dialog: BaseDialog) {}
        }

        class CheckedChangeCallback(
            private val onResult: (ActionDialog?, Boolean) -> Unit,
            private val onCheckedChangeListener: ((ActionDialog?, Boolean) -> Unit)?
        ) : ConfirmCheckDialog.Callback {
            /**
             * Casts to ConfirmCheckDialog, giving null for other dialog types; cancel is reported
             * only when a cancel lambda was given.
             */
            override fun onConfirm(dialog: BaseDialog, checked: Boolean) {
                onResult(dialog as? ConfirmCheckDialog, checked)
            }

            override fun onCancel(dialog: BaseDialog, checked: Boolean) {
                onCheckedChangeListener?.invoke(dialog as? ConfirmCheckDialog, checked)
            }
        }

        class ConfirmCallback(
            private val onConfirm: () -> Unit
        ) : ResultHandler2 {
            override fun handleEvent(dialog: BaseDialog) {
                onConfirm()
            }
        }

        // Runs the dismiss action if given, otherwise closes the activity
        class ActivityFinishCallback(
            private val onDismiss: (() -> Unit)?,
            private val activity: Activity?
        ) : ResultHandler2 {
            override fun handleEvent(dialog: BaseDialog) {
                // The return inside the inlined apply leaves handleEvent, so when onDismiss is
                // given the activity is never finished.
                onDismiss?.apply {
                    invoke()
                    return
                }
                activity?.finish()
            }
        }
    }
}
