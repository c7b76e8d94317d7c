/*
 * Shows the welcome screen and applies window flags after the base class has created it.
 * createIntent needs only a context. Every argument it passes to
 * SingleFragmentActivity5.createArgs is fixed, including the skip, continue and dismiss labels
 * read through getDecodedString.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class WelcomeScreen : SingleFragmentActivity5() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyWindowFlags()
    }

    companion object {

        fun createIntent(context: Context): Intent = Intent(context, WelcomeScreen::class.java)
                .putExtras(SingleFragmentActivity5.createArgs(
                        "",
                        getDecodedString(R.string.re_general_skip),
                        getDecodedString(R.string.re_onboard_welcome_continue_pro),
                        getDecodedString(R.string.re_dismiss),
                        null,
                        true))
    }
}
