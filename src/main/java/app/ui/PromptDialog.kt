package app.ui

/**
 * A question to confirm: [prompt] gives the validate dialog whose confirm button runs the
 * listener; cancel only closes it.
 */
object PromptDialog {

    fun prompt(title: String, message: String, listener: () -> Unit): ActionDialog =
        DialogFactory2.showValidateDialog(
            title = title,
            subtitle = null,
            body = message,
            onConfirm = { listener.invoke() }
        )
}
