/*
 * Dialog listener that, on confirmation, invokes the action of an ActionItem4 and otherwise does
 * nothing.
 */
package app.ui

class ActionCallback(private val item: MenuItem3) : ActionListener2 {
    override fun onPositive(dialog: BaseDialog) {
        (item as? ActionItem4)?.action?.invoke()
    }

    override fun onNegative(dialog: BaseDialog) {
    }

    override fun handleEvent(dialog: BaseDialog) {
    }
}
