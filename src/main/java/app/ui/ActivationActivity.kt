/*
 * Hosts ActivationFragment: onCreate applies AppTheme before the base onCreate runs, shows a newly
 * created fragment, and sets a callback that removes any non-null fragment it receives.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class ActivationActivity : SingleFragmentActivity3(ActivationFragment::class.java, null, R.layout.re_activity_layout_single_fragment_colored) {

    override fun onCreate(bundle: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(bundle)
        BundleHelper.showFragment(this, ActivationFragment.create(this), null, false)
        resultCallback = { fragment -> fragment?.let { FragmentHelper.removeFragment(it, true) } }
    }
}
