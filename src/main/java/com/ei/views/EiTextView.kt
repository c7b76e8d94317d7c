/*
 * EiTextView is a text view that restyles itself from its drawable state and turns BBCode markup
 * into spans. During construction it reads three styleable sets: one text appearance per state, a
 * list of BBCode style resources indexed by styleable position, and the BBCode flags. Every text
 * goes through setText, which hands it to BBCodeParser. The text is then shown unchanged, shown
 * with tags stripped, or shown with spans built by applySpannable. Each drawable state refresh
 * also calls refreshStyleState, which picks one state text appearance.
 */
package com.ei.views

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.text.style.UpdateAppearance
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.ei.views.bbcode.spans.BBCodeLinkSpan
import com.ei.views.typeface.EiTypeFacedTextAppearanceSpan
import app.ui.BBCodeParser
import app.ui.BundleHelper
import app.ui.CenteredImageSpan
import app.ui.CircleBulletSpan
import app.ui.PermissionRequester
import app.ui.TextBulletSpan
import app.ui.ViewUtils
import kotlin.math.roundToInt

@Suppress("VariableNaming", "TooManyFunctions")
open class EiTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr),
    PermissionRequester {
    private var isBbCodeEnabled = false
    private var disableBbCodeParsing = false
    /**
     * Each state style id stays -1 when its attribute is unset. refreshStyleState only applies ids
     * above zero, so both -1 and 0 count as absent.
     */
    private var defaultStyleId: Int = -1
    private var pressedStyleId: Int = -1
    private var focusStyleId: Int = -1
    private var errorStyleId: Int = -1
    private var disabledStyleId: Int = -1
    private var selectedStyleId: Int = -1
    private val bbCodeStyles = ArrayList<Int>()
    /**
     * Setting true also turns on isBbCodeEnabled, while setting false leaves it as it was. A
     * layout that sets rich mode therefore gets spans even when bbCodeEnabled is false.
     */
    var isRichBbCodeEnabled: Boolean = false
        set(value) {
            field = value
            if (field) isBbCodeEnabled = field
        }

    /**
     * Receives the URL of a clicked link span. Link spans are only built when rich mode is on, and
     * a click does nothing while this is null.
     */
    var onUrlSpanClickListener: ((String) -> Unit)? = null
    open var isInError: Boolean = false
        set(value) {
            // The early return avoids needless drawable state rebuilds. Those rebuilds would also
            // reapply a text appearance through refreshStyleState.
            if (isInError != value) {
                field = value
                refreshDrawableState()
            }
        }
    var isTextStatic = false

    init {
        // defStyleAttr is passed so that state styles set in the theme's text view style also
        // apply.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.EiTextViewStateStyles,
            defStyleAttr,
            0,
        ).apply {
            defaultStyleId = getResourceId(R.styleable.EiTextViewStateStyles_stateStyleDefault, -1)
            pressedStyleId = getResourceId(R.styleable.EiTextViewStateStyles_stateStylePressed, -1)
            focusStyleId = getResourceId(R.styleable.EiTextViewStateStyles_stateStyleFocused, -1)
            errorStyleId = getResourceId(R.styleable.EiTextViewStateStyles_stateStyleError, -1)
            disabledStyleId = getResourceId(R.styleable.EiTextViewStateStyles_stateStyleDisabled, -1)
            selectedStyleId = getResourceId(R.styleable.EiTextViewStateStyles_stateStyleSelected, -1)
            recycle()
        }
        // bbCodeStyles is read by position through the R.styleable.EiTextViewBBCodeStyles_* constants, so it
        // holds one entry for each attribute of the styleable. Unset entries hold
        // -1.
        context.obtainStyledAttributes(attrs, R.styleable.EiTextViewBBCodeStyles, 0, 0).apply {
            (0 until length()).forEach {
                bbCodeStyles.add(getResourceId(it, -1))
            }
            recycle()
        }

        context.obtainStyledAttributes(attrs, R.styleable.EiTextViewBBCode, defStyleAttr, 0).apply {
            // The order matters: bbCodeRichEnabled is read after bbCodeEnabled, so a true rich
            // flag forces isBbCodeEnabled to true through its setter.
            isTextStatic = getBoolean(R.styleable.EiTextViewBBCode_bbCodeTextStatic, false)
            isBbCodeEnabled = getBoolean(R.styleable.EiTextViewBBCode_bbCodeEnabled, false)
            isRichBbCodeEnabled = getBoolean(R.styleable.EiTextViewBBCode_bbCodeRichEnabled, false)
            disableBbCodeParsing = getBoolean(R.styleable.EiTextViewBBCode_bbCodeParsingDisabled, false)
            recycle()
        }
        // The base constructor set the layout's text before these were read, so it is set again
        // to be styled, or kept whole with parsing disabled.
        if (isBbCodeEnabled || disableBbCodeParsing) {
            context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text), defStyleAttr, 0).apply {
                getText(0)?.let { text = it }
                recycle()
            }
        }
        // Runs last, after all flags and the text are in place.
        BundleHelper.applyAttributes(this, attrs, defStyleAttr, 0)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot when in error, so mergeDrawableStates has room for the added
        // state.
        val drawableState = super.onCreateDrawableState(extraSpace + if (isInError) 1 else 0)
        // 2130970495 is the error state attribute
        if (isInError) mergeDrawableStates(drawableState, intArrayOf(2130970495))
        return drawableState
    }

    override fun refreshDrawableState() {
        super.refreshDrawableState()
        // Keeps the text appearance in step with every state change, including the ones caused by
        // isInError.
        refreshStyleState()
    }

    open fun refreshStyleState() {
        // The state array is sorted in place because binarySearch needs ascending order.
        val stateSet = drawableState.apply { sort() }
        // The view counts as disabled when state_enabled is missing from the set, not when a
        // disabled state is present.
        val isDisabled = stateSet.binarySearch(android.R.attr.state_enabled) < 0
        val isInError = stateSet.binarySearch(2130970495) >= 0
        val isFocused = stateSet.binarySearch(android.R.attr.state_focused) >= 0
        val isPressed = stateSet.binarySearch(android.R.attr.state_pressed) >= 0
        val isSelected = stateSet.binarySearch(android.R.attr.state_selected) >= 0

        // The first match wins, in the order disabled, pressed, error, selected, focused, then
        // default. For example, a view that is both pressed and in error takes pressedStyleId,
        // provided that id is above zero. If nothing matches, the current appearance is kept.
        when {
            isDisabled && disabledStyleId > 0 -> setTextAppearance(disabledStyleId)
            isPressed && pressedStyleId > 0 -> setTextAppearance(pressedStyleId)
            isInError && errorStyleId > 0 -> setTextAppearance(errorStyleId)
            isSelected && selectedStyleId > 0 -> setTextAppearance(selectedStyleId)
            isFocused && focusStyleId > 0 -> setTextAppearance(focusStyleId)
            defaultStyleId > 0 -> setTextAppearance(defaultStyleId)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType) =
        if (text != null && !disableBbCodeParsing) {
            val bbCodeData = BBCodeParser(text)
            val bbSpanList = bbCodeData.spans
            // With no tags found, the original text is kept. The buffer type becomes SPANNABLE
            // only for a SpannableString and NORMAL otherwise, so the type the caller passed is
            // ignored here.
            if (bbSpanList.isEmpty()) {
                super.setText(
                    text,
                    if (text is SpannableString) BufferType.SPANNABLE else BufferType.NORMAL,
                )
            } else {
                if (!isBbCodeEnabled) {
                    // With BBCode off, the tags are stripped and no styling is added. While the
                    // base constructor runs, the flags still hold their JVM defaults, so this is
                    // the path taken then.
                    super.setText(bbCodeData.text, type)
                } else {
                    val stringBuilder = SpannableString(bbCodeData.text)
                    val needMovementMethod = bbSpanList.any { it.tagType == BBCodeParser.TagType.URL }
                    // Assigned on every styled set, so a text without URL tags clears a link
                    // movement method left by an earlier text.
                    movementMethod = if (needMovementMethod) {
                        LinkMovementMethod.getInstance()
                    } else {
                        null
                    }
                    bbSpanList.forEach { bbSpan ->
                        // Spans with inverted bounds are skipped
                        if (bbSpan.start <= bbSpan.end) {
                            val spanList = applySpannable(bbSpan, stringBuilder)
                            spanList.forEach {
                                // Every span returned for a tag covers that tag's whole range.
                                // With SPAN_EXCLUSIVE_EXCLUSIVE, the spans do not stretch over
                                // text inserted at their edges.
                                stringBuilder.setSpan(
                                    it,
                                    bbSpan.start,
                                    bbSpan.end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                                )
                            }
                        }
                    }
                    super.setText(stringBuilder, BufferType.NORMAL)
                }
            }
        } else {
            super.setText(text, type)
        }

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        // refreshStyleState goes through this override, so state styles also pass through
        // BundleHelper.
        BundleHelper.applyTextAppearance(this, resId)
    }

    /**
     * Maps one parsed tag to zero or more spans. EMPHASIS and BOLD share the bold style, STRONG
     * and SMALL change the size by ±2.75 units, and tags not covered here give an empty list.
     */
    protected open fun applySpannable(span: BBCodeParser.BBSpan, spannable: SpannableString): List<UpdateAppearance> =
        when (span.tagType) {
            BBCodeParser.TagType.EMPHASIS, BBCodeParser.TagType.BOLD ->
                eiTypeFacedTextAppearance(R.styleable.EiTextViewBBCodeStyles_bbCodeStyleBold)

            BBCodeParser.TagType.STRONG -> addResizedSpan(2.75f, R.styleable.EiTextViewBBCodeStyles_bbCodeStyleStrong)

            BBCodeParser.TagType.SMALL -> addResizedSpan(-2.75f, R.styleable.EiTextViewBBCodeStyles_bbCodeStyleSmall)
            BBCodeParser.TagType.ITALICIZED -> eiTypeFacedTextAppearance(R.styleable.EiTextViewBBCodeStyles_bbCodeStyleItalic)
            BBCodeParser.TagType.UNDERLINED -> listOf(UnderlineSpan())
            BBCodeParser.TagType.IMAGE -> {
                // For IMAGE, the text between the tags is taken as the drawable name.
                val textImage =
                    spannable.subSequence(
                        span.start,
                        span.end,
                    ).toString()
                addImageSpan(textImage)
            }

            BBCodeParser.TagType.BULLET -> addBulletSpan(span.value)
            BBCodeParser.TagType.URL -> addUrlSpan(span.value)
            BBCodeParser.TagType.ALERT -> addAlertSpan()
            BBCodeParser.TagType.COLOR -> {
                // Only the five known SpanColor values get a style. Any other colour value leaves
                // the text unstyled.
                when {
                    span.value == BBCodeParser.SpanColor.NEGATIVE.color ->
                        eiTypeFacedTextAppearance(R.styleable.EiTextViewBBCodeStyles_bbCodeStyleNegative)
                    span.value == BBCodeParser.SpanColor.POSITIVE.color ->
                        eiTypeFacedTextAppearance(R.styleable.EiTextViewBBCodeStyles_bbCodeStylePositive)
                    span.value == BBCodeParser.SpanColor.DARK.color ->
                        eiTypeFacedTextAppearance(R.styleable.EiTextViewBBCodeStyles_bbCodeStyleDark)
                    span.value == BBCodeParser.SpanColor.LIGHT.color ->
                        eiTypeFacedTextAppearance(R.styleable.EiTextViewBBCodeStyles_bbCodeStyleLight)
                    span.value == BBCodeParser.SpanColor.PRIMARY.color ->
                        eiTypeFacedTextAppearance(R.styleable.EiTextViewBBCodeStyles_bbCodeStylePrimary)
                    else -> emptyList()
                }
            }

            else -> emptyList()
        }

    /**
     * index is a R.styleable.EiTextViewBBCodeStyles_* position. The resource id it fetches is -1
     * when the layout did not set that style.
     */
    protected open fun eiTypeFacedTextAppearance(index: Int): List<UpdateAppearance> =
        listOf(
            EiTypeFacedTextAppearanceSpan(
                context,
                bbCodeStyles[index],
            ),
        )

    private fun addImageSpan(drawableName: String): List<UpdateAppearance> {
        var image: CenteredImageSpan? = null
        // null from getInlineDrawable means the name was not recognised, and 0 means it maps to no
        // resource. Both cases are logged.
        getInlineDrawable(drawableName)?.let {
            if (it == 0) {
                ViewUtils.logger.error("The image referenced in bbcode does not exist.")
            } else {
                image = CenteredImageSpan(context, it)
            }
            Unit
        } ?: run {
            ViewUtils.logger.error("Position may contains an unsupported image reference.")
        }
        // Every IMAGE tag yields exactly one span. Unresolved names get the transparent drawable.
        return listOf(image ?: CenteredImageSpan(context, R.drawable.transparent))
    }

    /**
     * View-dependent.
     * This method called on each drawableName indicated in the bbCode.
     */
    protected open fun getInlineDrawable(value: String): Int? = null

    private fun addUrlSpan(linkUrl: String?): List<UpdateAppearance> {
        val spanList = mutableListOf<UpdateAppearance>()
        // Without rich mode or a URL value, no span is added and the text shows as plain text. The
        // movement method is still set in setText.
        if (isRichBbCodeEnabled && linkUrl != null) {
            val url = linkUrl
            val view = this
            spanList += object : BBCodeLinkSpan(url) {
                override fun onClick(widget: View) {
                    view.onUrlSpanClickListener?.invoke(url)
                }
            }
            spanList += EiTypeFacedTextAppearanceSpan(
                context,
                bbCodeStyles[R.styleable.EiTextViewBBCodeStyles_bbCodeStyleUrl],
            )
        }
        return spanList
    }

    /**
     * Alert colours come from the bbcode styles, with fixed colour resources as fallback.
     */
    private fun addAlertSpan(): List<UpdateAppearance> =
        listOf(
            ForegroundColorSpan(
                runCatching {
                    // Position 1 of the styleable gives the foreground colour and position 0 the
                    // background colour. Any exception from the lookup falls back to the fixed
                    // colour resource.
                    BundleHelper.resolveColor(context, R.styleable.EiTextViewBBCodeStyles, 1)
                }.getOrDefault(ContextCompat.getColor(context, R.color.ei_text_view_foreground_color_span)),
            ),
            BackgroundColorSpan(
                runCatching {
                    BundleHelper.resolveColor(context, R.styleable.EiTextViewBBCodeStyles, 0)
                }.getOrDefault(ContextCompat.getColor(context, R.color.ei_text_view_background_color_span)),
            ),
        )

    private fun addResizedSpan(value: Float, customStyle: Int): List<UpdateAppearance> =
        listOf(
            AbsoluteSizeSpan(getScaledTextSize(value).roundToInt()),
            EiTypeFacedTextAppearanceSpan(
                context,
                bbCodeStyles[customStyle],
            ),
        )

    private fun addBulletSpan(text: String?): List<UpdateAppearance> {
        // The gap dimension is rounded to whole pixels before it is added to the half width of the
        // bullet.
        val gapWidth = context.resources.getDimension(R.dimen.bullet_gap_width).roundToInt()
        return if (text.isNullOrEmpty()) {
            // With no value, the dot size is half the measured width of "1.", so a circle bullet
            // matches the width of a numbered one.
            val dotSize: Int = (paint.measureText("1.").roundToInt()) / 2
            listOf(CircleBulletSpan(gapWidth + dotSize, dotSize))
        } else {
            // A value of "3" draws "3.". If that measures 20px, the radius is 10 and the first
            // argument is gapWidth + 10.
            val dotText = "$text."
            val textWidth = paint.measureText(dotText).roundToInt()
            val radius = textWidth / 2
            listOf(TextBulletSpan(dotText, gapWidth + radius, radius))
        }
    }

    /**
     * Converts the pixel size to units (from API 30 the text size's own unit, below it dp), adds
     * value, converts back and rounds. Below API 30 with density 3 and textSize 42px: 42/3 = 14,
     * 14 + 2.75 = 16.75, times 3 gives 50.25, which rounds to 50. With -2.75 the result is
     * 11.25 × 3 = 33.75, which rounds to 34.
     */
    private fun getScaledTextSize(value: Float): Float {
        // The same unit factor is computed on both sides, so on API 30 and up a size in sp or dp
        // round-trips through its own unit.
        return kotlin.math.round(
            (
                (
                    textSize /
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            TypedValue.applyDimension(textSizeUnit, 1f, context.resources.displayMetrics)
                        } else {
                            context.resources.displayMetrics.density
                        }
                    ) +
                    value
                )
                *
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    TypedValue.applyDimension(textSizeUnit, 1f, context.resources.displayMetrics)
                } else {
                    context.resources.displayMetrics.density
                },
        ).toFloat()
    }
}
