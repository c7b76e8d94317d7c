/*
 * Shows one screen described by a ContractInfoType from the intent. newIntent stores it under
 * SCREEN_EXTRA, and onCreate reads it back, picks the theme from a feature flag, and adds an
 * opt-in fragment built from its title, subtitle, main button text and image. Back presses open an
 * alert dialog instead of leaving.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cm_prod.bad.R

class ScreenActivity : AppCompatActivity() {

    /**
     * A missing extra, or one of another type, leaves screen null, so no fragment is added.
     */
    private val screenLazy = lazy { intent.getSerializableExtra("SCREEN_EXTRA") as? ContractInfoType }
    private val screen by screenLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(if (FeatureFlags.isNewTheme()) R.style.Theme_Forms else R.style.Theme_Forms_Old)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_layout_single_fragment_colored)
        title = ""

        // A null screen makes this comparison false, so window flags are applied only when isFinal
        // is actually false.
        if (screen?.isFinal == false) {
            applyWindowFlags()
        }

        // On recreation the restored fragment is kept, so no second copy is added.
        if (savedInstanceState == null) {
            screen?.let { screen ->
                BundleHelper.replaceFragment(this, BaseFragment.newFragment(screen.fragment, OptInFragment.Args.buildArgs(
                    title = screen.title,
                    subtitle = screen.subtitle,
                    button1Text = screen.mainButtonText,
                    imageRes = screen.image ?: 0
                )))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        hideToolbarNavIcon()
    }

    override fun onBackPressed() {
        BundleHelper.showDialog(this, DialogFactory2.showAlert())
    }

    companion object {
        fun newIntent(context: Context, screen: ContractInfoType) =
            Intent(context, ScreenActivity::class.java)
                .putExtra("SCREEN_EXTRA", screen)
    }
}
