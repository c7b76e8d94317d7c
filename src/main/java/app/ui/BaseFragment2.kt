/*
 * Shows a result screen whose animation, title, subtitle and optional action text come from the
 * fragment arguments. The animation resource is picked once by the overridable getResultIcon, from
 * the success flag. onViewCreated fills the views, and the action text, when present, gets a click
 * handler that calls goBack.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.RectangleShape.Companion.startDelayed
import com.airbnb.lottie.LottieAnimationView
import com.cm_prod.bad.R

open class BaseFragment2 : DetailFragment() {

    override val layoutId = R.layout.item_detail_confirmation

    private val titleText by lazy { arguments?.getString("EXTRA_TITLE") }
    private val subtitleText by lazy { arguments?.getString("EXTRA_SUBTITLE") }
    private val validateText by lazy { arguments?.getString("EXTRA_VALIDATE_TEXT") }
    /**
     * Looked up in the current view on each use, as the view can be made again while the fragment lives.
     */
    private val messageView get() = view?.findViewById<TextView?>(R.id.main)
    /**
     * Lazy, so getResultIcon (or a subclass override) runs once, on first use in onViewCreated;
     * later views reuse that first result.
     */
    private val animationRes by lazy { getResultIcon() }

    /**
     * A missing bundle or missing EXTRA_SUCCESS key counts as failure, so the error icon is used;
     * each branch reads a theme attribute, passing the bundled raw animation as the second
     * argument.
     */
    open fun getResultIcon(): Int {
        return when {
            arguments?.getBoolean("EXTRA_SUCCESS") == true -> ThemeAttributeReader(context).getResourceIdAttr(R.styleable.Theme_successIcon, R.raw.ic_success)
            else -> ThemeAttributeReader(context).getResourceIdAttr(R.styleable.Theme_errorIcon, R.raw.ic_error)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<LottieAnimationView>(R.id.image)?.also { imageView ->
            imageView.setVisible(true)
            imageView.setAnimation(animationRes)
            imageView.startDelayed()
        }

        view.findViewById<TextView>(R.id.title)?.also { textView ->

            textView.setTextOrHide(titleText)
        }

        view.findViewById<TextView>(R.id.subtitle)?.also { textView ->
            textView.setTextOrHide(subtitleText)
        }

        // With no validate text the message view is left as the layout defines it, with no click
        // handler.
        validateText?.let { text ->
            messageView?.setTextOrHide(text)
            messageView?.setOnClickListener { goBack() }
        }
    }

    /**
     * Subclasses override this to change where the action leads; when the fragment is detached,
     * activity is null and nothing happens.
     */
    open fun goBack() {
        activity?.onBackPressed()
    }
}
