/*
 * Adds escalation and chat buttons when the availability stream answers, then fills the second row
 * with placeholders. A Pair response adds two escalation buttons, and a Boolean adds one.
 */
package app.ui

class EscalationCallback(
    private val fragment: AdvisorContactsFragment,
    spec: CallbackDialogSpec,
    childDialogStrategy: ChildFragmentStrategy
) :  BaseRouter(spec, childDialogStrategy) {
    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        val isPair = result.response is  Pair<*, *>
        var doShimmer = false
        if(isPair){
            val data = result.response as? Pair<*, *>
            data?.let{
                // The first value of the pair only sets the icon flag of the first, non-dialog
                // button.
                fragment.addEscalationOptions(false, it.first as? Boolean ?: false)
                doShimmer = it.second as? Boolean ?: false

                // The chat button is added only when the second value is false.
                if( !doShimmer ){
                    fragment.addChatButton()
                }
                fragment.addEscalationOptions(showDialog = true, doShimmer = doShimmer, isEscalated = true)

            }
        } else {
            // Any response that is not a Boolean counts as false.
            doShimmer = result.response as? Boolean?: false

            if(FeatureFlags.isIrccHumanOnlyEnabled() && doShimmer == false ) {
                fragment.addChatButton()
            }

            fragment.addEscalationOptions(FeatureFlags.isIrccHumanOnlyEnabled(), doShimmer)
        }
        fragment.addSecondRowPlaceholders()
    }
}
