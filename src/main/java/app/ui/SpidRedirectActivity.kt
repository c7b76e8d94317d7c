/*
 * Passes the incoming "SPID_RESPONSE_EXTRA" on to AccountTabsActivity and then finishes at once.
 * The flags clear activities above an existing instance and reuse that instance when it is on top.
 */
package app.ui

import android.content.Intent
import android.os.Bundle

class SpidRedirectActivity : SingleContentActivity() {

    override fun onFinishContent() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivity(AccountTabsActivity.Companion.createIntent(this)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("SPID_RESPONSE_EXTRA", getIntent().getSerializableExtra("SPID_RESPONSE_EXTRA")))
        finish()
    }
}
