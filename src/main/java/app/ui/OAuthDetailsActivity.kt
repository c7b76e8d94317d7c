/*
 * Shows PrecontractualInfoFragment without its app bar. The OAuth2 parameter map is passed to the
 * fragment as a serializable under "OAUTH2_PARAMETERS_EXTRA".
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class OAuthDetailsActivity : SingleFragmentActivity4(PrecontractualInfoFragment::class.java) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup is nullable, so a layout without app_bar_layout leaves nothing to hide.
        findViewById<View?>(R.id.app_bar_layout)?.setVisible(false)
    }

    companion object Launcher {
        fun createIntent(context: Context, params: java.util.HashMap<String, Any>): Intent {
            val intent = SingleFragmentActivity.createIntent(
                context,
                OAuthDetailsActivity::class.java,
                Bundle().withSerializable("OAUTH2_PARAMETERS_EXTRA", params)
            )
            return intent
        }
    }
}
