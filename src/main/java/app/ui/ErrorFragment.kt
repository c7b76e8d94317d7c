package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Base of the error screens: shows the message of the error it was created with (and a
 * description), and an action button labelled by the label provider or [getButtonLabel] that calls
 * the action back with the error, then removes the page.
 */
open class ErrorFragment : Fragment() {
    private var actionCallback: ((ErrorResult) -> Unit)? = null
    private var labelProvider: ((ErrorResult) -> String)? = null

    open fun getLayoutId(): Int = R.layout.re_fragment_error_fullscreen

    /** The theme passed in the arguments (SPID_THEME_EXTRA), if any. */
    val theme: ThemeId?
        get() = arguments?.getSerializable("SPID_THEME_EXTRA") as? ThemeId

    open fun getTheme2(): ThemeId? = theme

    open fun getError(): ErrorResult = arguments?.getSerializable(EXTRA_ERROR) as? ErrorResult ?: ErrorResult()

    /** The text shown for [error]: the message given at creation, else the error's own. */
    open fun getMessage(error: ErrorResult): String =
        arguments?.getString(EXTRA_MESSAGE) ?: error.returnMessage ?: ""

    open fun getButtonLabel(): String? = null

    fun setOnActionClick(listener: ((ErrorResult) -> Unit)?) {
        actionCallback = listener
    }

    fun setButtonLabelProvider(provider: ((ErrorResult) -> String)?) {
        labelProvider = provider
    }

    fun getActionCallback(): ((ErrorResult) -> Unit)? = actionCallback

    fun setActionCallback(callback: ((ErrorResult) -> Unit)?) {
        actionCallback = callback
    }

    fun getLabelProvider(): ((ErrorResult) -> String)? = labelProvider

    fun setLabelProvider(provider: ((ErrorResult) -> String)?) {
        labelProvider = provider
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        bindViews(view)
        return view
    }

    open fun bindViews(rootView: View?) {
        val error = getError()
        rootView?.findViewById<TextView>(R.id.title)?.setTextOrHide(getMessage(error))
        rootView?.findViewById<TextView>(R.id.description)?.setTextOrHide(arguments?.getString(EXTRA_DESCRIPTION))
        rootView?.findViewById<TextView>(R.id.action)?.let { action ->
            action.setTextOrHide(labelProvider?.invoke(error) ?: getButtonLabel())
            action.setOnClickListener { onPrimaryAction() }
        }
    }

    /** The action button: calls the action back with the error, then removes the page. */
    open fun onPrimaryAction() {
        actionCallback?.invoke(getError())
        removeFragment()
    }

    open fun onDismiss() {
        removeFragment()
    }

    fun removeFragment() = FragmentHelper.removeFragment(this)

    companion object Factory {
        const val EXTRA_ERROR = "EXTRA_ERROR"
        const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"

        val factory: Factory
            get() = this

        fun createBundle(error: ErrorResult): Bundle = Bundle().apply { putSerializable(EXTRA_ERROR, error) }

        fun <T : Fragment> newInstance(clazz: Class<T>, arguments: Bundle? = null): T =
            BaseFragment.newFragment(clazz, arguments ?: Bundle())

        fun newInstance(error: ErrorResult, onActionClick: ((ErrorResult) -> Unit)? = null): ErrorFragment =
            create(error, onActionClick, null)

        fun create(
            error: ErrorResult,
            onActionClick: ((ErrorResult) -> Unit)?,
            buttonLabelProvider: ((ErrorResult) -> String)?
        ): ErrorFragment = create(ErrorFragment::class.java, null, error, onActionClick, buttonLabelProvider)

        /**
         * An error page of [clazz] for [error], with [message] (else the error's own) and an
         * optional [description].
         */
        fun <T : ErrorFragment> create(
            clazz: Class<T>,
            message: String?,
            error: ErrorResult,
            onActionClick: ((ErrorResult) -> Unit)?,
            buttonLabelProvider: ((ErrorResult) -> String)?,
            description: String? = null
        ): T {
            val arguments = createBundle(error)
            arguments.putString(EXTRA_MESSAGE, message)
            arguments.putString(EXTRA_DESCRIPTION, description)
            return newInstance(clazz, arguments).apply {
                setOnActionClick(onActionClick)
                setButtonLabelProvider(buttonLabelProvider)
            }
        }
    }
}
