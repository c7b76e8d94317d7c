/*
 * Handles a criteria response by storing its criterion list in the owning fragment and rebuilding
 * that fragment's form.
 */
package app.ui

class CriteriaResponseHandler(private val owner: SearchCriteriaFragment, handler: CallbackDialogSpec, loader: SubscriptionHolder) :
    BaseRouter(handler, loader) {

    override fun handleCommand(key: StreamKey, list: SuccessResult) {
        with(owner) {
            criteria = (list.response as CriteriaResponse?)!!.criteria as ArrayList<SearchCriterion>
            buildForm()
        }
    }
}
