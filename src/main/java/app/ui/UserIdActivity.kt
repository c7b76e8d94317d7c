package app.ui

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.cm_prod.bad.R

class UserIdActivity : SingleFragmentActivity<UserIdFragment>(UserIdFragment::class.java) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar)?.visible = false
    }

    override fun onBackPressed() {
        showDialog(DialogFactory.showAlert())
    }

    companion object {
        /**
         * This builds the opt-in arguments and adds the user ID under EXTRA_USER_ID, which
         * UserIdFragment reads. It wraps them with the application context, so no caller context
         * is needed.
         */
        fun createIntent(userId: String) = OptInFragment.Args.buildArgs(
            title = EncodedStringLoader.getDecodedString(R.string.user_id_title),
            description = EncodedStringLoader.getDecodedString(R.string.user_id_subtitle),
            buttonLabel1 = EncodedStringLoader.getDecodedString(R.string.done),
            buttonLabel2 = EncodedStringLoader.getDecodedString(R.string.share),
            themedImageRes = StaticMaterialViews.ThemeAttributeReader(appContext()).getResourceIdAttr(6, 2131820546),
        ).let {
            withString(it, "EXTRA_USER_ID", userId)
        }.let {
            BaseActivity.createIntent(appContext(), UserIdActivity::class.java, extras = it)
        }
    }
}
