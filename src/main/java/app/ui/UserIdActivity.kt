/*
 * Shows UserIdFragment with the toolbar hidden, and turns back presses into an alert dialog.
 * createIntent builds opt-in arguments with an encoded title, subtitle, Done and Share labels and
 * an image. It adds the user id and builds the intent from the application context.
 */
package app.ui

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.cm_prod.bad.R

class UserIdActivity : SingleFragmentActivity4(UserIdFragment::class.java) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar)?.visible = false
    }

    override fun onBackPressed() {
        BundleHelper.showDialog(this, DialogFactory2.showAlert())
    }

    companion object {
        fun createIntent(userId: String) = OptInFragment.Args.buildArgs(
            title = EncodedStringLoader.getDecodedString(R.string.user_id_title),
            subtitle = EncodedStringLoader.getDecodedString(R.string.user_id_subtitle),
            button1Text = EncodedStringLoader.getDecodedString(R.string.done),
            button2Text = EncodedStringLoader.getDecodedString(R.string.share),
            imageRes = ThemeAttributeReader(appContext()).getResourceIdAttr(6, R.raw.user_id_activity_build_args),
        ).let {
            // UserIdFragment reads this key from its arguments when sharing the id.
            withString(it, "EXTRA_USER_ID", userId)
        }.let {
            SingleFragmentActivity4.createIntent(appContext(), UserIdActivity::class.java, arguments = it)
        }
    }
}
