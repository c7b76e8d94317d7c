/*
 * Passes the advisor phone lookup result back to its contact item, which dials the number.
 */
package app.ui

class AdvisorPhoneRouter(private val owner: ContactHolderFormItem,
                         dialogSpec: CallbackDialogSpec,
                         fragmentStrategy: ChildFragmentStrategy) : BaseRouter(dialogSpec, fragmentStrategy) {

    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        // A result is dropped without dialing if the fragment is detached or the response is not a
        // String.
        if (owner.fragment.isAdded) {
            val phoneNumber = result.response as? String
            phoneNumber?.let {
                ContactHolderFormItem.dialNumberFor(owner, it)
            }
        }
    }
}
