/*
 * Hosts the onboarding consent fragment full screen and hides both the action bar and the app bar
 * view on creation. launch starts it for a result from a fragment. isLaunchRequest lets that
 * fragment match the same code in its result handler.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.ShapeData.Companion.setVisible

class SingleFragmentActivity6: SingleFragmentActivity(R.layout.re_activity_layout_single_fragment, OnboardingConsentFragment::class.java) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        findViewById<View>(R.id.app_bar_layout)
                ?.also { setVisible(it, false)}
    }

    companion object {

        fun launch(fragment: Fragment) {

            val starterIntent = Intent(fragment.context, SingleFragmentActivity6::class.java)
            // 106 is the request code of this screen
            fragment.startActivityForResult(starterIntent, 106, null)
        }

        fun isLaunchRequest(requestCode: Int) =  requestCode == 106
    }
}
