package app.ui

import android.content.Intent
import android.os.Bundle

@RuntimeMarker2
class SpidMenuActivity : BaseActivity2() {

    override fun getTitleText() = getString(R.string.spid_login_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity keeps its fragment; a new one shows the fragment for its intent.
        if (savedInstanceState == null) showFragmentFor(intent)
    }

    override fun getLayoutId() = R.layout.activity_layout_single_fragment

    /**
     * An intent delivered to an existing instance (REORDER_TO_FRONT) shows its fragment too.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showFragmentFor(intent)
    }

    private fun showFragmentFor(intent: Intent) {
        // Extras become SPID login params; an intent without extras gets the default fragment.
        intent.extras?.let {
            addFragment(FragmentFactory.fromParams(SpidLoginParams(it)), false)
        } ?: addFragment(FragmentFactory.createDefault(), false)
    }

    companion object {

        /**
         * The menu entry opens natively through the SPID app scheme.
         */
        fun createSpidMenuItem(): MenuItem2 {
            val context = EIApplication.getAppContext()

            val link = Link(LinkScheme.SPID_APP.scheme, Link.LinkType.NATIVE)

            return MenuItem2(
                "Open custom SPID URL",
                image = "local://menu_spid_app", link = link, type = MenuItemType.ENTRY
            )
        }
    }
}
