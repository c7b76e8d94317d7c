package app.ui

/**
 * A question to confirm: [prompt] gives the validate dialog whose confirm button runs the
 * listener; cancel only closes it.
 */
object PromptDialog {

    fun prompt(title: String, message: String, listener: () -> Unit) =
        DialogFactory.createValidateDialog(
            title = title,
            message = message,
            themeId = null,
            actionListener = object : ActionListener2 {
                override fun onPositive(dialog: BaseDialog) {
                    listener.invoke()
                }

                override fun onNegative(dialog: BaseDialog) {
                }
            },
        )
}
