/*
 * Fills a full-screen error layout from fragment arguments: a title and, when the button holder
 * has exactly two children, a secondary and a primary button. The secondary button closes the host
 * activity, and the primary button passes the error to the stored action callback and then removes
 * the fragment. The Factory builds the argument bundle from the ErrorResult, adds the title and
 * secondary button title, and then sets the callback and label provider on the new instance, so
 * that bindViews and onPrimaryAction can use them later.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * Shows security push errors in full screen
 */
open class ErrorFragment3 : ErrorFragment4() {

    override fun getLayoutId(): Int = R.layout.re_fragment_security_push_error_fullscreen

    override fun bindViews(rootView: View?) {
        super.bindViews(rootView)

        rootView?.findViewById<TextView>(androidx.loader.R.id.title)?.let { titleView ->
            titleView.text = arguments?.getString("SECURITY_PUSH_TITLE_EXTRA")
        }

        rootView?.findViewById<ViewGroup>(R.id.button_holder)?.let {
            // Buttons are matched by position, so any other child count leaves both buttons with
            // their layout text and no click handling.
            if (it.childCount == 2) {
                (it.getChildAt(0) as? Button)?.let { button ->
                    button.setTextOrHide(arguments?.getString(
                        "SECURITY_PUSH_ERROR_SECONDARY_ACTION_TITLE_EXTRA"))

                    // Hidden while a forced mobile confirmation is in progress, which leaves only
                    // the primary action.
                    button.setVisible(!PushEnrolmentFlow().isForcedMobileConfirmation())
                    button.setOnClickListener {
                        onDismiss()
                    }
                }

                (it.getChildAt(1) as? Button)?.let { button ->
                    button.text =
                        getLabelProvider()?.invoke(getError()) ?: getDecodedString(R.string.error_fragment3_get_label_provider)
                    // The label above falls back to a fixed resource string when no label provider
                    // was set.
                    button.setOnClickListener {
                        onPrimaryAction()
                    }
                }
            }
        }
    }

    /**
     * Ends the whole host activity, not only this fragment.
     */
    override fun onDismiss() {
        activity?.finish()
    }

    override fun onPrimaryAction() {
        // The callback gets the same ErrorResult before the fragment is removed.
        getActionCallback()?.invoke(getError())
        removeFragment()
    }

    companion object Factory {
        fun create(
            fragmentClass: Class<out ErrorFragment3>,
            title: String,
            error: ErrorResult,
            action: (ErrorResult) -> Unit,
            labelProvider: ((ErrorResult) -> String)?,
            buttonTitle: String? = getDecodedString(R.string.error_fragment3_create)
        ): ErrorFragment4 {
            // The bundle is built from the error first, and both extras are added on top of it.
            return ErrorFragment.newInstance(
                clazz = fragmentClass, arguments = error
                    .let { errorResponse -> ErrorFragment.factory.createBundle(errorResponse) }
                    .let { bundle -> putString(bundle, "SECURITY_PUSH_TITLE_EXTRA", title) }
                    .let { bundle -> putString(bundle, "SECURITY_PUSH_ERROR_SECONDARY_ACTION_TITLE_EXTRA", buttonTitle)
                    })
                .apply {
                    // These two are set on the returned instance rather than stored in the bundle.
                    setActionCallback(action)
                    setLabelProvider(labelProvider)
                }
        }
    }
}
