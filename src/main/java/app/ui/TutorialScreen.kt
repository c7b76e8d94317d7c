/*
 * Activity hosting TutorialFragment in its own layout with an empty title. createIntent puts
 * launch source, card hpan and hasPaylib into the fragment extras, using the same EXTRA_ keys
 * CardActionActivity reads.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

@ActivityFlag
class TutorialScreen : SingleFragmentActivity4(TutorialFragment::class.java, { "" }, R.layout.re_activity_layout_single_fragment_lyfpay_tuto) {
    companion object TutorialLauncher {
        fun createIntent(packageContext: Context, launchSource: LaunchSource?, cardHpan: String?, hasPaylib: Boolean): Intent =
            SingleFragmentActivity.createIntent(packageContext, TutorialScreen::class.java,
                fragmentExtras = Bundle()
                    .put("EXTRA_STARTED_FROM", launchSource)
                    .put("EXTRA_CARD_HPAN", cardHpan)
                    .put("EXTRA_HAS_PAYLIB", hasPaylib)
            )
    }
}
