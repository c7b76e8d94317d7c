/*
 * Hands the ticket from a successful stream result to the fragment for loading; ignores other
 * responses.
 */
package app.ui

class ResultObserver(
    private val fragment: BaseWebFragment,
    handler: ItemHandler?
) : BaseRouter(handler) {

    override fun handleCommand(streamKey: StreamKey, commandLine: SuccessResult) {
        (commandLine.response as? ObjectResultHolder)?.objects?.let {
            BaseWebFragment.showResult(fragment, it)
        }
    }
}
