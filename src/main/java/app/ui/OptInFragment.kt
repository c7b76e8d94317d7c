/*
 * Opt-in screen configured entirely through its arguments Bundle. buildArgs writes the extras, the
 * lazy properties read them back on first access, and createView binds them to the inflated
 * layout. onCreate picks the host activity's theme before the fragment is created. The icon slot
 * shows one of a resource image, a Base64 bitmap or an animation, in that order of preference, or
 * hides. A present checkbox gates the validate button, and button clicks start Intents taken from
 * the arguments.
 */
package app.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

open class OptInFragment : DetailFragment() {
    companion object Args {
        fun buildArgs(
            title: String? = null,
            subtitle: String? = null,
            footer: String? = null,
            button1Text: String? = null,
            button2Text: String? = null,
            anim: Int = 0,
            imageRes: Int = 0,
            image: String? = null,
            legalTerms: String? = null,
            checkbox: String? = null,
            contrastTheme: Boolean = false,
            hasLogout: Boolean = false
        ): Bundle {
            // Each key written here must match the key read by the lazy property of the same
            // meaning below, or that value silently falls back to null, 0 or false.
            return Bundle().withString("extra_title", title)
                .withString("extra_subtitle", subtitle)
                .withString("extra_legal_terms", legalTerms)
                .withString("extra_checkbox", checkbox)
                .withString("extra_footer", footer)
                .withString("extra_button1_text", button1Text)
                .withString("extra_button2_text", button2Text)
                .withInt("extra_anim", anim)
                .withInt("extra_image_res", imageRes)
                .withString("extra_image", image)
                .withBoolean("extra_contrast_theme", contrastTheme)
                .withBoolean("extra_has_logout", hasLogout)
        }

        /**
         * The validate button tracks the checkbox state: checking enables it and unchecking
         * disables it again.
         */
        private fun updateButtonEnabled(button: Button, checkbox: CompoundButton, isChecked: Boolean) {
            button.isEnabled = isChecked
        }

        private fun onLegalTermsClicked(fragment: OptInFragment, view: View) {
            fragment.openLegalTerms()
        }

        private fun onButton1Click(fragment: OptInFragment, view: View) {
            fragment.launchButton1Intent()
        }

        private fun onButton2Click(fragment: OptInFragment, view: View) {
            fragment.launchButton2Intent()
        }
    }

    protected val title: String? by lazy { arguments?.getString("extra_title") }
    /**
     * Bundle.getInt yields 0 for an absent key, and createView treats 0 as no animation.
     */
    private val anim: Int by lazy { arguments?.getInt("extra_anim") ?: 0 }
    private val imageRes: Int by lazy { arguments?.getInt("extra_image_res") ?: 0 }
    /**
     * Decoding runs once, on first access. Base64.decode throws on malformed input, and
     * BitmapFactory.decodeByteArray returns null for bytes that are not a decodable image.
     */
    private val image: Bitmap? by lazy {
        arguments?.getString("extra_image")?.let {
            android.util.Base64.decode(it, android.util.Base64.DEFAULT).let { bytes -> android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }
        }
    }
    private val subtitle: String? by lazy { arguments?.getString("extra_subtitle") }
    private val legalTerms: String? by lazy { arguments?.getString("extra_legal_terms") }
    private val checkbox: String? by lazy { arguments?.getString("extra_checkbox") }
    private val footer: String? by lazy { arguments?.getString("extra_footer") }
    private val button1Text: String? by lazy { arguments?.getString("extra_button1_text") }

    private val button2Text: String? by lazy { arguments?.getString("extra_button2_text") }
    private val contrastTheme: Boolean by lazy { arguments?.getBoolean("extra_contrast_theme") ?: false }

    override val layoutId: Int get() = R.layout.re_fragment_optin_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set on the host activity before super.onCreate, so views inflated
        // afterwards use its attributes.
        val theme = if (contrastTheme) {
            R.style.opt_in_fragment_contrast_theme
        } else {
            R.style.opt_in_fragment_theme
        }
        activity?.setTheme(theme)
        super.onCreate(savedInstanceState)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.createView(inflater, container, savedInstanceState)
        val icon = root.findViewById<AutoPlayLottieView>(R.id.icon)
        val title = root.findViewById<BadTextView>(R.id.title)
        val subtitle = root.findViewById<BadTextView>(R.id.description)
        val legalTerms = root.findViewById<BadTextView>(R.id.terms_url)
        val checkbox = root.findViewById<CompoundButton>(R.id.checkbox)
        val footer = root.findViewById<BadTextView>(R.id.footer)
        val validate = root.findViewById<Button>(R.id.validate)
        val cancel = root.findViewById<Button>(R.id.cancel)
        // Precedence example: with imageRes set and an image string also given, the first branch
        // wins, and the else-if short-circuits so the Base64 bitmap is never decoded.
        if (imageRes != 0) {
            icon.setImageResource(imageRes)
            // Wrap-content sizes the icon to the drawable instead of the layout's dimensions.
            icon.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            icon.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else if (image != null) {
            icon.setImageBitmap(image)
        } else if (anim != 0) {
            icon.setAnimation(anim)
            // Only this branch stores animationView, so onResume plays something only for the
            // animation case.
            animationView = icon
        } else {
            icon.setVisible(false)
        }
        title.setTextOrHide(this.title)
        subtitle.setTextOrHide(this.subtitle)
        footer.setTextOrHide(this.footer)
        // The terms link is underlined, shown and made clickable only when terms text was passed;
        // otherwise it keeps the layout's visibility.
        if (this.legalTerms != null) {
            legalTerms.paintFlags = legalTerms.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
            legalTerms.setVisible(true)
            legalTerms.setOnClickListener { t -> onLegalTermsClicked(this, t) }
        }
        if (this.checkbox != null) {
            checkbox.setTextOrHide(this.checkbox)
            checkbox.setOnCheckedChangeListener { c, isChecked ->
                updateButtonEnabled(validate, c, isChecked)
            }
        }
        validate.setTextOrHide(button1Text)
        // With the checkbox gone the validate button starts enabled. When the checkbox is visible,
        // validate starts disabled until the listener above sees it checked.
        validate.isEnabled = checkbox.isGone()
        // A click listener is attached only for a non-blank label, so a hidden button never gets
        // one.
        if (!button1Text.isNullOrBlank()) {
            validate.setOnClickListener { onButton1Click(this, it) }
        }
        cancel.setTextOrHide(button2Text)
        if (!button2Text.isNullOrBlank()) {
            cancel.setOnClickListener { onButton2Click(this, it) }
        }
        return root
    }

    /**
     * Plain field, so it resets with every new fragment instance.
     */
    private var shownOnce = false

    override fun onResume() {
        super.onResume()
        if (!shownOnce) {
            shownOnce = true
            // Starts the animation once, shortly after the first resume
            MainThreadRunner.postDelayed({
                // animationView stays null unless the animation branch ran in createView, making
                // this a no-op for images.
                animationView?.playAnimation()
            }, delay = 200, onMain = true)
        }
    }

    open fun openLegalTerms() {
        // The terms string is passed to PaymentLaunchers only while the fragment has an activity;
        // without terms nothing happens.
        arguments?.getString("extra_legal_terms")?.let {
            if (activity != null) {
                PaymentLaunchers.launchRequest(this, it)
            }
        }
    }

    /**
     * The Intent is read from the arguments under a key that buildArgs never writes. If it is
     * absent or not an Intent, the click does nothing.
     */
    open fun launchButton1Intent() {
        (arguments?.getParcelable<Parcelable>("extra_button1_intent") as? Intent)?.let {
            startActivity(it)
        }
    }

    /**
     * Same behaviour as launchButton1Intent, using the second button's Intent key.
     */
    open fun launchButton2Intent() {
        (arguments?.getParcelable<Parcelable>("extra_button2_intent") as? Intent)?.let {
            startActivity(it)
        }
    }

    private var animationView: AutoPlayLottieView? = null

}
