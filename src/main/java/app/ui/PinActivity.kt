/*
 * Base activity for screens that host one PIN-related fragment and fit their texts and exit
 * behaviour to a SecurityProcess mode. The mode selects the dialog model and the title text
 * through SecurityFlowHelper. A back press at the root of the fragment stack goes to
 * showExitDialog. Every finish plays a slide-down exit animation.
 */
package app.ui

import android.content.Intent
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.cm_prod.bad.R

abstract class PinActivity(
    open val mode: SecurityProcess = SecurityProcess.NONE,
    fragmentClass: Class<out Fragment>,
    titleProvider: ((SingleFragmentActivity) -> CharSequence)? = { getDecodedString(R.string.restring_pin_label) },
    @LayoutRes layoutRes: Int = R.layout.re_activity_layout_single_fragment
) : SingleFragmentActivity3(fragmentClass = fragmentClass, titleProvider = titleProvider, layoutResId = layoutRes) {

    // The getter builds a new finish action from the current mode on each read, and assigned
    // values are not stored.
    override var resultCallback: ((ValidateDialog?) -> Unit)?
        get() = SecurityFlowHelper.buildFinishAction(this, mode)
        set(value) {
        }

    // For NONE, the default, or any mode not listed, this is null, so showExitDialog skips the
    // dialog.
    override val contentModel: ValidationInfo?
        get() = when (mode) {
            SecurityProcess.ENROLMENT -> SecurityFlowHelper.buildPinTexts()
            SecurityProcess.PIN_CODE_MODIFICATION -> SecurityFlowHelper.buildPasswordTexts()
            SecurityProcess.SECURITY_TRANSACTION_PROCESSING -> SecurityFlowHelper.buildFingerprintTexts()
            else -> null
        }

    override val titleText: String?
        get() = when (mode) {
            SecurityProcess.ENROLMENT -> SecurityFlowHelper.getPinHint()
            SecurityProcess.PIN_CODE_MODIFICATION -> SecurityFlowHelper.getOkLabel()
            SecurityProcess.SECURITY_TRANSACTION_PROCESSING -> SecurityFlowHelper.getCancelLabel()
            else -> null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new PushEnrolmentFlow is asked on each call, and the flags are applied only in
        // ENROLMENT while it reports an active flow.
        if (PushEnrolmentFlow().isFlowActive() && mode == SecurityProcess.ENROLMENT)
            this.applyWindowFlags()
    }

    override fun onResume() {
        super.onResume()
        if (PushEnrolmentFlow().isFlowActive() && mode == SecurityProcess.ENROLMENT)
            this.hideToolbarNavIcon()
    }

    override fun isTransitionEnabled() = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code 2 from a started activity closes this one without passing the result to the
        // superclass.
        if (resultCode == 2) {
            finish()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // With no back-stack entries the exit path runs instead of leaving. If
        // supportFragmentManager is null, the comparison is false and default back handling runs.
        if (supportFragmentManager?.backStackEntryCount == 0) {
            showExitDialog()
            return
        }
        super.onBackPressed()
    }

    override fun finish() {
        // overridePendingTransition has to follow finish() to replace the closing animation, so
        // these two calls must keep this order.
        super.finish()
        applyExitTransition()
    }

    open fun applyExitTransition() {
        overridePendingTransition(R.anim.restring_stay_still, R.anim.restring_slide_down)
    }

    // Without a dialog model, the result callback is invoked instead; without either, the activity finishes.
    open fun showExitDialog() {
        // invoke(null) yields Unit, so finish() runs only when resultCallback itself is null.
        safeLet(contentModel, resultCallback) { model, callback ->
            DialogFactory2.showValidateFromModel(
                info = model,
                onConfirm = callback
            ).show(supportFragmentManager, this.hashCode().toString())
        } ?: resultCallback?.invoke(null) ?: this.finish()
    }


}
