/*
 * Base for single-fragment activities that play an enter transition after creation and can end
 * with a validation dialog. showResultDialog builds the dialog from contentModel and
 * resultCallback; when BundleHelper.dispatch gives null, it calls the callback with no dialog or
 * finishes.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

@Suppress("DEPRECATION")
@SuppressLint("Registered")
abstract class SingleFragmentActivity3(
    fragmentClass: Class<out Fragment>? = null,
    titleProvider: ((SingleFragmentActivity) -> CharSequence)? = null,
    layoutResId: Int = R.layout.re_activity_layout_single_fragment
) : SingleFragmentActivity(layoutResId, fragmentClass, titleProvider) {

    open val titleText: String? = null
    open val contentModel: ValidationInfo? = null
    /**
     * Defaults to finishing the activity; setting it to null makes the fallback in
     * showResultDialog call finish directly.
     */
    open var resultCallback: ((ActionDialog?) -> Unit)? = { finish() }

    open fun showResultDialog() {
        val model = contentModel
        val callback = resultCallback

        BundleHelper.dispatch(model, callback) { cModel, cResult ->
            DialogFactory2.showValidateFromModel(cModel, cResult)
                .show(supportFragmentManager, hashCode().toString())
        } ?: run {
            if (callback != null) {
                callback.invoke(null)
            } else {
                finish()
            }
        }
    }

    protected open fun applyTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.search_bar_off)
    }

    protected open fun isTransitionEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses return false from isTransitionEnabled to skip it, or override applyTransition
        // to change the animations.
        if (isTransitionEnabled()) {
            applyTransition()
        }
    }
}
