/*
 * Turns a stream result that is a TitledAddress into a RichHeaderItem on the fragment; any other
 * response type is ignored.
 */
package app.ui

import com.cm_prod.bad.R

class CommonDetailPresenter(private val fragment: CommonDetailFragment, itemHandler: ItemHandler, subscriptionHolder: SubscriptionHolder) : BaseRouter(itemHandler, subscriptionHolder) {

    override fun handleCommand(key: StreamKey, successResult: SuccessResult) {
        val titledAddress = successResult.response as? TitledAddress
        // Inside apply, title and address come from the TitledAddress.
        titledAddress?.apply {
            fragment.addElement(RichHeaderItem(title, address, iconRes = R.drawable.common_detail_presenter_icon_res))
        }
    }
}
