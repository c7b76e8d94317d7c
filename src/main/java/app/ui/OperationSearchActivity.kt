/*
 * Hosts OperationSearchFragment in a search layout, titled with the account name. On creation it
 * switches straight to the search bar and records a page view. toggleSearchBar swaps the toolbar
 * and the search bar depending on whether the bar is currently GONE.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.cm_prod.bad.R

class OperationSearchActivity : SingleFragmentActivity4(OperationSearchFragment::class.java, { MenuHelper.getAccountName(it as AppCompatActivity) }, R.layout.re_activity_pfm_search_operations) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every view this looks up is null-checked, so a layout without the toolbar or the search
        // field does not crash.
        toggleSearchBar()
        AnalyticsTracker.trackPage(StringResources.getString(R.string.operation_search_activity_track_page),
                StringResources.getString(R.string.account_actions_fragment_track_interaction_ids_subspace),
                StringResources.getString(R.string.message_resources_body))
    }

    private val account: Account? by lazy { intent?.getSerializableExtra("EXTRA_ACCOUNT") as? Account }

    private fun toggleSearchBar() {
        val toolbar = findViewById<View>(R.id.toolbar)
        val searchbar = findViewById<View>(R.id.search_bar)
        val title = findViewById<EditText>(R.id.search_ac)

        // Shows the bar only when it exists and is GONE. A VISIBLE or INVISIBLE bar, or a missing
        // one, takes the hide branch.
        if (searchbar != null && (searchbar.visibility == View.GONE)) {
            searchbar.setVisible(true)
            toolbar?.setVisible(false)

            // The bar is made visible before its animation starts, and then the input gets focus
            // and the keyboard.
            searchbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.search_bar_on))
            title?.requestFocus()
            title?.showKeyboard()
        } else {
            // The hide animation starts, but the bar is hidden at once, in the same call.
            searchbar?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.search_bar_off))
            searchbar?.setVisible(false)
            toolbar?.setVisible(true)
            title?.hideKeyboard()
        }
    }
}
