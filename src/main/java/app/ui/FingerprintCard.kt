/*
 * Binds the fingerprint card's views from five stored values and re-applies them each time
 * bindContent changes them. Click listeners are kept in fields so every rebind attaches them
 * again, and the title's original colours are captured when the view is created so an
 * error-coloured result can be undone. Animations run on the icon only, and each view access goes
 * through a null check, so calls made before the view exists change stored state or do nothing.
 */
package app.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

/**
 * Fingerprint prompt: icon, title, subtitle (the link to the other method) and an optional action
 * button. As the listener's [ResultCallback], a fingerprint message replaces the title in the error
 * colour until [resetTextColors] or the next [bindContent].
 */
open class FingerprintCard(
    private var title: String?,
    private var subtitle: String?,
    private var buttonText: String? = null,
    private var animated: Boolean = false,
    private var noSubtitle: Boolean = false
) : ListItem3(R.layout.re_molecule_fingerprint_card), ResultCallback {

    constructor(title: String?, subtitle: String?, animated: Boolean) : this(title, subtitle, null, animated)

    val titleView by viewOf<TextView>(R.id.title)
    val subtitleView by viewOf<TextView>(R.id.subtitle)
    val actionButton by viewOf<TextView>(R.id.validate)
    private val iconView by viewOf<ImageView>(R.id.icon)
    private val contentView by viewOf<View>(R.id.content)

    private var subtitleClickListener: View.OnClickListener? = null
    private var buttonClickListener: View.OnClickListener? = null
    /**
     * Null until onCreateView captures it, so resetTextColors does nothing before that.
     */
    private var titleColors: ColorStateList? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        // Read before bindViews runs, whose first step restores the title from these colours.
        titleColors = titleView?.textColors
        bindViews()
        return view
    }

    /**
     * The defaults clear the button and turn off animation and noSubtitle, so passing only title
     * and subtitle also hides a button set earlier.
     */
    fun bindContent(title: String?, subtitle: String?, buttonText: String? = null, animated: Boolean = false, noSubtitle: Boolean = false) {
        this.title = title
        this.subtitle = subtitle
        this.buttonText = buttonText
        this.animated = animated
        this.noSubtitle = noSubtitle
        bindViews()
    }

    fun bindContent(title: String?, subtitle: String?, animated: Boolean) = bindContent(title, subtitle, null, animated)

    private fun bindViews() {
        resetTextColors()
        titleView?.let { it.text = title; it.setVisible(title != null) }
        subtitleView?.let {
            it.text = subtitle
            // Shown only with text and without noSubtitle: a subtitle with noSubtitle true stays
            // hidden.
            it.setVisible(subtitle != null && !noSubtitle)
            it.setOnClickListener(subtitleClickListener)
        }
        actionButton?.let {
            it.text = buttonText
            it.setVisible(buttonText != null)
            // Re-attaches the stored listener; a null one clears the click.
            it.setOnClickListener(buttonClickListener)
        }
        if (animated) playFingerprintAnimation()
    }

    fun setSubtitleClickListener(listener: View.OnClickListener?) {
        subtitleClickListener = listener
        // Applied now if the view exists, and kept for the next bindViews either way.
        subtitleView?.setOnClickListener(listener)
    }

    fun setButtonClickListener(listener: View.OnClickListener?) {
        buttonClickListener = listener
        actionButton?.setOnClickListener(listener)
    }

    fun setContentVisible(visible: Boolean) {
        contentView?.setVisible(visible)
    }

    /** Restores the title's own colour after a fingerprint message. */
    fun resetTextColors() {
        titleColors?.let { titleView?.setTextColor(it) }
    }

    /** One pulse of the fingerprint icon. */
    fun playFingerprintAnimation() {
        val icon = iconView ?: return
        AnimatorSet().apply {
            // Each axis goes from 1 to 1.2 and back within 300 ms, so the icon swells by a fifth
            // and returns to its size.
            playTogether(ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.2f, 1f),
                    ObjectAnimator.ofFloat(icon, "scaleY", 1f, 1.2f, 1f))
            duration = 300
            start()
        }
    }

    /** The icon grows in from nothing, e.g. once a fingerprint is registered. */
    fun playEntryAnimation() {
        val icon = iconView ?: return
        AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(icon, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(icon, "scaleX", 0f, 1f),
                    ObjectAnimator.ofFloat(icon, "scaleY", 0f, 1f))
            duration = 300
            start()
        }
    }

    /** Reads the title and subtitle out to a screen reader. */
    fun announceAll() {
        // Null parts are dropped before joining with a space, so a card without a subtitle
        // announces the title alone.
        itemView?.announceForAccessibility(listOfNotNull(title, subtitle).joinToString(" "))
    }

    /** A fingerprint message: shown in the title, in the error colour. */
    override fun onResult(result: String?, cancelled: Boolean) {
        // Only the colour is undone by resetTextColors; the message text stays until the next
        // bindContent.
        val view = titleView ?: return
        view.text = result
        view.setVisible(true)
        view.setTextColor(ContextCompat.getColor(view.context, R.color.logger_error))
        view.announceForAccessibility(result)
    }
}
