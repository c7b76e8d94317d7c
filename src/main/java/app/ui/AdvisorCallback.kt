/*
 * Receives the advisor stream result and passes the branch contact to the card, but only when its
 * amStatus is "AMOK"; any other status is ignored.
 */
package app.ui

class AdvisorCallback(
    private val advisorCard: AdvisorCardRow,
    hhandler: CardActionProvider?,
    sshandler: PageFragmentAction?
) : BaseRouter(hhandler, sshandler) {

    override fun handleCommand(key: StreamKey, command: SuccessResult) {
        val advisor = (command.response!! as WebCallbackState).branchContact

        when (advisor.amStatus) {
            "AMOK" -> advisorCard.setAdvisorName(advisor)
            else -> return
        }
    }
}
