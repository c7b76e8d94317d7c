/*
 * Base class for the onboarding step screens, each built from an OnboardingStep and an optional
 * Serializable payload that the factory packs into the arguments and that `screen` and `data` read
 * back lazily. onCreate sets the theme, then adds validate and cancel buttons titled by the step.
 * createView fills the image, title and text from the step and scrolls to the bottom unless a
 * subclass suppresses it. A passed validation and a dismissal each go through an overridable
 * lambda. When that lambda is null, the fragment sets RESULT_OK or RESULT_CANCELED itself and
 * closes.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import java.io.Serializable

abstract class OnboardingFragment : FormFragment3() {
    override val layoutId: Int = R.layout.re_fragment_onboarding

    /**
     * This is recomputed from the feature flag on every read, so the flag's value at the time of
     * the read decides the button layout.
     */
    override val validateLabelRes: Int
        get() = if (FeatureFlags.isOnboardingButtonsEnabled()) R.layout.re_element_formitem_onboarding_button_validate
        else R.layout.re_element_formitem_button_validate

    override val cancelLabelRes: Int
        get() = if (FeatureFlags.isOnboardingButtonsEnabled()) R.layout.re_element_formitem_onboarding_button_cancel
        else R.layout.re_element_formitem_button_cancel

    /**
     * This is null when there are no arguments or the stored value is not an OnboardingStep, and
     * every use below tolerates that.
     */
    val screen: OnboardingStep? by lazy { arguments?.getSerializable("SCREEN_EXTRA") as? OnboardingStep }

    open val secondaryAction: (() -> Unit)? = null

    /**
     * By default, validating calls dismissAction, which is null unless a subclass sets it, so a
     * subclass that overrides neither does nothing on validate.
     */
    open val validateAction: (() -> Unit)? = { dismissAction?.invoke() }

    open val dismissAction: (() -> Unit)? = null

    /**
     * The default cancel runs secondaryAction first, then finishes the activity without setting a
     * result.
     */
    open val cancelAction: (() -> Unit)? = {
        secondaryAction?.invoke()
        activity?.finish()
    }

    /**
     * This is an untyped payload; subclasses cast it, for example ScreenListFragment reads it as a
     * ScreenConfig.
     */
    val data by lazy { arguments?.getSerializable("DATA_EXTRA") }

    protected var imageView: ImageView? = null
    /**
     * This stays null until onCreate has added the buttons.
     */
    var validateButton: ButtonItem2? = null
        protected set
    protected var cancelButton: ButtonItem2? = null
        private set
    protected var titleView: TextView? = null
    protected var textView: TextView? = null

    companion object {
        @JvmField
        val factory = OnboardingFragmentFactory()

        fun create(step: OnboardingStep, data: Serializable? = null) = factory.create(step, data)

        class OnboardingFragmentFactory {
            fun create(screen: OnboardingStep, data: Serializable? = null) = newInstance(screen.fragmentClass, createArguments(screen, data))

            fun createArguments(screen: OnboardingStep, data: Serializable? = null): Bundle {
                return Bundle().apply {
                    // These keys must match the ones read by the lazy `screen` and `data`
                    // properties; `data` may be stored as null.
                    putSerializableExtra("SCREEN_EXTRA", screen)
                    putSerializableExtra("DATA_EXTRA", data)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views created afterwards pick it up.
        activity?.setTheme(R.style.BAS_Theme_Onboarding_OldStyle)
        super.onCreate(savedInstanceState)
        // Both titles are null when `screen` is null.
        val buttons = addValidateCancelButtons(screen?.validateButtonTitle?.invoke(), screen?.cancelButtonTitle?.invoke())
        validateButton = buttons.first
        cancelButton = buttons.second
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val createdView = super.createView(inflater, container, savedInstanceState)

        screen?.title?.let {
            activity?.setActivityTitle(it())
        }

        imageView = createdView.findViewById(R.id.image)

        // This runs only when both the image view and the step's image resource are non-null.
        safeLet(imageView, screen?.imageRes) { view, res ->
            view.setImageDrawable(DrawableProvider(context).getDrawable(res))
        }

        titleView = createdView.findViewById(R.id.title)
        titleView?.setTextOrHide(screen?.title?.invoke())

        textView = createdView.findViewById(R.id.text)
        textView?.setTextOrHide(screen?.text?.invoke())

        // The scroll is posted so that it runs after layout, when the full content height is
        // known.
        if (!isScrollSuppressed()) {
            val scrollView = createdView.findViewById<ScrollView?>(R.id.holder_SV)
            scrollView?.post { scrollView.fullScroll(ScrollView.FOCUS_DOWN) }
        }

        return createdView
    }

    /**
     * A null validateAction gives the same ending as completeStep: RESULT_OK, then the fragment
     * closes.
     */
    override fun onAllFieldsValid() {
        if (validateAction != null) {
            validateAction?.invoke()
        } else {
            activity?.setResult(Activity.RESULT_OK)
            closeFragment()
        }
    }

    override fun onDismissAction() {
        // This mirrors onAllFieldsValid, except that the fallback sets RESULT_CANCELED.
        if (cancelAction != null) {
            cancelAction?.invoke()
        } else {
            activity?.setResult(Activity.RESULT_CANCELED)
            closeFragment()
        }
    }

    override fun onInvalidFields(fields: List<Validator>) {
        //disabled
    }

    /**
     * Subclasses return true to skip the automatic scroll to the bottom.
     */
    protected open fun isScrollSuppressed(): Boolean = false

    /** Ends this step as validating it does by default: RESULT_OK, and the fragment is closed. */
    protected fun completeStep() {
        activity?.setResult(Activity.RESULT_OK)
        closeFragment()
    }
}
