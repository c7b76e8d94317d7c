/*
 * A text view that shows a SignedNumber, formats Money with a formatter chosen by an XML style
 * attribute, and colours the text by sign. setAmount sets the text, then a description for
 * negative amounts, then the colour, in that order. Styles, role and movement colours are read
 * once in init, and each colour has a resource fallback. While a screen reader is active, setText
 * also builds content descriptions for masked numbers and from a {text} template.
 */
package com.ei.views

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ei.R
import app.ui.AccessibilityAnnouncer
import app.ui.AccessibilityItem
import app.ui.AccessibilityRole
import app.ui.AmountFormatter
import app.ui.AmountListener
import app.ui.CurrencyFormatter
import app.ui.EncodedStringLoader
import app.ui.Formatter
import app.ui.Localizer
import app.ui.Money
import app.ui.Money.SignDisplay
import app.ui.ReactiveUtils
import app.ui.ResourceHelper
import app.ui.SignedNumber
import app.ui.ViewUtils
import app.ui.getStyledColor

open class AmountTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : EiTextView(context, attrs, defStyle), AmountListener {

    /**
     * Defaults to signed-symbol formatting and standard colouring; init overwrites both from the
     * XML attributes.
     */
    private var amountFormatterStyle: Int = FORMATTER_STYLE_SIGNED_SYMBOL
    private var amountFormatterColorStyle: Int = COLOR_STYLE_STANDARD
    /**
     * Captured when the field initialiser runs, after the superclass constructor has applied its
     * attributes, so resetTextColor returns to the inflated colours.
     */
    val defaultTextColor: ColorStateList = textColors

    private var generateAccessibleText = false



    /**
     * Each movement colour is set once in init and falls back to a colour resource when the styled
     * lookup throws.
     */
    private val movementColorPositive: Int
    private val movementColorNegative: Int
    private val movementColorPositiveGreen: Int
    private val movementColorNegativeRed: Int

    private var accessibilityRole: AccessibilityRole? = null

     /**
      * A template holding a {text} placeholder; while it is non-null, each screen-reader setText
      * rewrites contentDescription from it.
      */
     private var contentDescriptionWithTextPlaceholder: CharSequence? = null
    private var contentDescriptionLabelForObfuscatedText: CharSequence? = null

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AmountTextView,
            android.R.attr.textViewStyle,
            0  // no default style resource
        )

        amountFormatterStyle = typedArray.getInt(R.styleable.AmountTextView_formatterStyle, FORMATTER_STYLE_SIGNED_SYMBOL)
        amountFormatterColorStyle = typedArray.getInt(R.styleable.AmountTextView_formatterColorStyle, COLOR_STYLE_STANDARD)
        generateAccessibleText = typedArray.getBoolean(R.styleable.AmountTextView_generateAccessibleText, false)


        // Index 0 of the styleable array is read directly. The default 4, like any value other
        // than 1 to 3, yields no role, so nothing is applied.
        val accessibleRole = getAccessibilityRole(typedArray.getInt(0, 4)) // 4 => no role by default
        accessibleRole?.let { AccessibilityItem.setRoleAccessibility(this, it, this.text.toString()) }
        this.accessibilityRole = accessibleRole

        val hideTextIfNoScreenReader = typedArray.getBoolean(R.styleable.AmountTextView_hideTextIfNoScreenReader, false)
        if (hideTextIfNoScreenReader) {
            // Checked only once at inflation, so a screen reader switched on or off later does not
            // change visibility.
            visibility = if (AccessibilityAnnouncer.isScreenReaderActive()) View.VISIBLE else View.GONE
        }

        // Recycled before the movement colours are read, because those come from a separate
        // styleable set.
        typedArray.recycle()






        val movementColors = R.styleable.AmountTextViewMovementColors

        // runCatching turns any failure of getStyledColor into the fallback colour resource.
        movementColorPositive =
            runCatching { context.getStyledColor(movementColors, 3) }.getOrDefault(ContextCompat.getColor(context, R.color.amount_text_view_4))

        movementColorNegative =
            runCatching { context.getStyledColor(movementColors, 0) }.getOrDefault(ContextCompat.getColor(context, R.color.amount_text_view_3))


        movementColorPositiveGreen =
            runCatching { context.getStyledColor(movementColors, 2) }.getOrDefault(ContextCompat.getColor(context, R.color.amount_text_view))

        movementColorNegativeRed =
            runCatching { context.getStyledColor(movementColors, 1) }.getOrDefault(ContextCompat.getColor(context, R.color.amount_text_view_2))

    }

    override fun setAmount(amount: SignedNumber?, signDisplay: SignDisplay?) {
        setAmount(amount, signDisplay, amountFormatter)
    }

    override fun setAmount(amount: SignedNumber?, signDisplay: SignDisplay?, formatter: CurrencyFormatter?) {
        // Text is set first, then the description and the colour. setContentDescriptionAmount
        // writes only for negative non-null amounts, so otherwise the description produced during
        // setText stays.
        text = getFormattedAmount(amount, formatter as Formatter?)
        setContentDescriptionAmount(amount)
        colorTextView(amount, signDisplay)
    }

    /**
     * Only Money is formatted; any other SignedNumber uses toString, and null stays null. A passed
     * formatter wins over the style-based amountFormatter.
     */
    private fun getFormattedAmount(amount: SignedNumber?, formatter: Formatter? = null): CharSequence? {
        return when (amount) {
            is Money -> AmountFormatter.format(amount, formatter ?: amountFormatter as Formatter)
            else -> amount?.toString()
        }
    }

    private val amountFormatter: CurrencyFormatter
        get() {
            // Style 1, and any value not listed, gives the signed-symbol formatter.
            return when (amountFormatterStyle) {
                FORMATTER_STYLE_SHORT_SYMBOL -> Money.SHORT_SYMBOL_AMOUNT_FORMATTER
                FORMATTER_STYLE_COMPACT_SYMBOL -> Money.COMPACT_SYMBOL_AMOUNT_FORMATTER
                FORMATTER_STYLE_SYMBOL -> Money.SYMBOL_AMOUNT_FORMATTER
                else -> Money.SIGNED_SYMBOL_AMOUNT_FORMATTER
            }
        }

    /**
     * Non-null positive amounts get movementColorPositive, non-null negative amounts get
     * movementColorNegative, and null amounts reset. The defaults (true, true) therefore reset the
     * colour.
     */
    fun colorTextView(isPositive: Boolean = true, isNull: Boolean = true) {

        if (amountFormatterColorStyle == COLOR_STYLE_NONE) {
             return
        }

        if (!isNull && isPositive) {
            setTextColor(movementColorPositive)

        } else if (!isNull) {
            setTextColor(movementColorNegative)

        } else {
            resetTextColor()
        }
    }

    fun colorTextView(amount: SignedNumber?, signDisplay: SignDisplay?) {
        if (amount != null) {
            colorTextView(amount.isPositive(), amount.isNull(), signDisplay)
        } else {
            // no amount: treated as a null amount
            colorTextView(true, true)
        }
    }

    private fun colorTextView(isPositive: Boolean, isNull: Boolean, signDisplay: SignDisplay?) {

        if (amountFormatterColorStyle == COLOR_STYLE_NONE) {
             return
        }

        // Example: a negative amount resets the colour under ONLY_POSITIVE and turns red under
        // ONLY_NEGATIVE_RED. Under POSITIVE_NEGATIVE a null amount leaves the current colour
        // unchanged.
        when (signDisplay) {
            null -> colorTextView(isPositive, isNull)
            SignDisplay.DEFAULT, SignDisplay.ONLY_POSITIVE, SignDisplay.ONLY_POSITIVE_GREEN -> {
                if (!isNull && isPositive) {
                    val color =
                        if (signDisplay == SignDisplay.ONLY_POSITIVE_GREEN) movementColorPositiveGreen else movementColorPositive
                    setTextColor(color)
                } else {
                    resetTextColor()
                }
            }
            SignDisplay.ONLY_NEGATIVE, SignDisplay.ONLY_NEGATIVE_RED -> {
                if (!isNull && !isPositive) {
                    val color =
                        if (signDisplay == SignDisplay.ONLY_NEGATIVE_RED) movementColorNegativeRed else movementColorNegative
                    setTextColor(color)
                } else {
                    resetTextColor()
                }
            }
            SignDisplay.POSITIVE_NEGATIVE -> {
                if (!isNull) {
                    if (!isPositive) {
                        setTextColor(movementColorNegativeRed)
                    } else {
                        setTextColor(movementColorPositiveGreen)
                    }
                }
            }
            else -> resetTextColor()
        }
    }

    fun setGenerateAccessibleText(generateAccessibleText: Boolean) {
        this.generateAccessibleText = generateAccessibleText
        // Runs on the current text right away, whatever the new flag value or screen reader state.
        generateContentDescriptionForObfuscatedText(text)
    }

    fun setContentDescriptionUsingText(description: CharSequence?) {
        // The template is only warned about, not rejected; it is still stored and applied.
        if (description != null && description.toString().contains("{text}").not()) {
            ViewUtils.ImageAsset.warn("The contentDescription template should include the placeholder {text}")
        }

        contentDescriptionWithTextPlaceholder = description
        updateContentDescriptionFromPlaceholder(text)
    }

    private fun updateContentDescriptionFromPlaceholder(text: CharSequence?) {
        contentDescriptionWithTextPlaceholder?.let { template ->
            contentDescription = text?.let {
                // When text is null, contentDescription is cleared as long as a template is set.
                Localizer.fromText(template).put("text", it).format()
            }
        }
    }

    fun setContentDescriptionLabelForObfuscatedText(label: CharSequence?) {
        contentDescriptionLabelForObfuscatedText = label
    }

    private fun generateContentDescriptionForObfuscatedText(text: CharSequence) {
        if (TextUtils.isEmpty(text)) {
            return
        }

        //  default label if none was provided
        if (contentDescriptionLabelForObfuscatedText == null) {
            // The fallback is written into the field, so it sticks for later calls.
            contentDescriptionLabelForObfuscatedText = "Num\u00e9ro"
        }

        var contentDescription: CharSequence? = null
        // For spaced masks the description is built only when exactly two groups come back;
        // otherwise it is cleared to null, as it is for text matching neither mask.
        if (ReactiveUtils.isSpacedMask(text)) {
            val textMaskArràyCards = ReactiveUtils.splitMaskedGroups(text)
            if (textMaskArràyCards!=null&&textMaskArràyCards.size == 2) {
                contentDescription = Localizer.fromResource(R.string.spaced_mask_card_format)
                    .putOptional("label", contentDescriptionLabelForObfuscatedText)
                    .putOptional("numberStart", textMaskArràyCards[0])
                    .putOptional("numberEnd", textMaskArràyCards[1])
                    .format()

            }
        } else if (ReactiveUtils.isLeadingMask(text)) {
            val last4digits = ReactiveUtils.lastGroupMatch(text)

            contentDescription = Localizer.fromResource(R.string.default_mask_card_format)
                .putOptional("label", contentDescriptionLabelForObfuscatedText)
                .putOptional("numberEnd", last4digits)
                .format()
        }

        // setting content description to null will reset it
        this.contentDescription = contentDescription
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // All accessibility work is skipped in edit mode and when no screen reader is active. The
        // masked-number description is built before the template one, so a set template overrides
        // it.
        if (!isInEditMode && AccessibilityAnnouncer.isScreenReaderActive()) {
            if (generateAccessibleText && text != null && ReactiveUtils.isLongMask(text)) {
                generateContentDescriptionForObfuscatedText(text)
            }
            updateContentDescriptionFromPlaceholder(text)
        }
        super.setText(text, type)
    }

    override fun onTextSet(text: CharSequence?) {
        resetTextColor()
    }

    fun setContentDescriptionAmount(amount: SignedNumber?) {
        if (amount != null && amount.isNegative() && !amount.isNull()) {
            // The amount is re-formatted with the style's formatter, not with any formatter passed
            // to setAmount.
            contentDescription = EncodedStringLoader.getDecodedString(R.string.msg_negative_amount_accessible) + getFormattedAmount(amount)
        }
    }

    private fun getAccessibilityRole(order: Int): AccessibilityRole? {

        return when (order) {
            1 -> AccessibilityRole.LINK
            2 -> AccessibilityRole.BUTTON

            3 -> AccessibilityRole.HEAD
            else -> null
        }
    }

    fun resetTextColor() {
        setTextColor(defaultTextColor)
    }

    companion object {
        private const val FORMATTER_STYLE_SIGNED_SYMBOL = 1
        private const val FORMATTER_STYLE_COMPACT_SYMBOL = 2
        private const val FORMATTER_STYLE_SHORT_SYMBOL = 3
        private const val FORMATTER_STYLE_SYMBOL = 4
        private const val COLOR_STYLE_STANDARD = 1
        private const val COLOR_STYLE_NONE = 2
    }

    override fun getInlineDrawable(match: String): Int? {
        return if (match.startsWith("local://")) {
            ResourceHelper.getDrawableIdByName(
                this.context,
                match.removePrefix("local://")
            )
        } else null
    }
}
