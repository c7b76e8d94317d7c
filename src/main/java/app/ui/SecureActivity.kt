/*
 * Shows an ItemListFragment screen and may start the review flow when it is created.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

@ActivityConfig(titleRes = R.string.subscription_card_secure, descriptionRes = R.string.secure_home_description, menuRes = R.menu.menu_generic)
class SecureActivity : SingleFragmentActivity(layoutId = R.layout.re_activity_layout_single_fragment, fragmentClass = ItemListFragment::class.java, titleProvider = { activity -> activity.getString(R.string.category_protect_title) })

{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `or` evaluates both flag checks, and the review flow starts when either is true.
        if (FeatureFlags.isPinRequired() or FeatureFlags.isYoungContract()) ReviewFlow.showReviewFlow(this) {}
    }

}
