package app.ui

import android.content.Intent
import android.os.Bundle

/**
 * chat:// opens the chat with the virtual assistant, through the same terms check as ircc://.
 */
class ChatRouter : FeatureLauncher() {

    override fun getFeatureIntent(feature: LinkScheme?, bundle: Bundle?): Intent =
        IrccRouter().getFeatureIntent(LinkScheme.IRCC, bundle)
}
