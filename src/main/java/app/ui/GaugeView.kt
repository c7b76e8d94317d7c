/*
 * Binds OutputField entries into the child views of an already inflated layout, matching each
 * field to a child by its position id. Children are looked up lazily on first use, and four
 * guideline percentages are read from float dimension resources when the view is constructed. bind
 * returns whether a field matched, so a caller can route unmatched fields elsewhere. The gauge
 * value drives the ArcProgressView and tints two legend chips. The two descriptive titles toggle
 * the description block and shift the vertical guidelines.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.drawable.DrawableCompat
import com.cm_prod.bad.R
import com.ei.views.AmountTextView
import kotlin.math.roundToInt

class GaugeView: androidx.constraintlayout.widget.ConstraintLayout {

    /**
     * Each child is found with findViewById on first access and then cached, so bind must not run
     * before the children exist in this layout.
     */
    private val titleView by lazy {
        findViewById<AmountTextView>(R.id.title)
    }

    private val arcView by lazy {
        findViewById<ArcProgressView>(R.id.value)
    }

    private val valueTextView by lazy {
        findViewById<AmountTextView>(R.id.valueText)
    }

    private val consumedTitleView by lazy {
        findViewById<AmountTextView>(R.id.consumedTitle)
    }

    private val consumedTextView by lazy {
        findViewById<AmountTextView>(R.id.consumedText)
    }

    private val consumedChip by lazy {
        findViewById<View>(R.id.consumedChip)
    }

    private val availableTitleView by lazy {
        findViewById<AmountTextView>(R.id.availableTitle)
    }

    private val availableTextView by lazy {
        findViewById<AmountTextView>(R.id.availableText)
    }

    private val availableChip by lazy {
        findViewById<View>(R.id.availableChip)
    }

    private val startGuideline by lazy {
        findViewById<Guideline>(R.id.gauge_view_guideline_vertical_start)
    }

    private val endGuideline by lazy {
        findViewById<Guideline>(R.id.gauge_view_guideline_vertical_end)
    }

    private val textualDescriptionLayout by lazy {
        findViewById<ConstraintLayout>(R.id.gauge_view_textual_description_layout)
    }

    /**
     * Guideline positions used when a descriptive title is present (filled) or empty. They are set
     * once in init and never change.
     */
    private val startFilledPercent: Float

    private val startEmptyPercent: Float

    private val endFilledPercent: Float

    private val endEmptyPercent: Float

    init {
        // guideline percents are stored as float resources
        val value = TypedValue()
        // Passing true resolves references, so a dimen that points at another resource still
        // yields the final float.
        resources.getValue(R.dimen.gauge_view_3, value, true)
        startFilledPercent = value.float
        val value1 = TypedValue()
        resources.getValue(R.dimen.gauge_view_4, value1, true)
        startEmptyPercent = value1.float
        val value2 = TypedValue()
        resources.getValue(R.dimen.gauge_view, value2, true)
        endFilledPercent = value2.float
        val value3 = TypedValue()
        resources.getValue(R.dimen.gauge_view_2, value3, true)
        endEmptyPercent = value3.float
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle)

    /**
     * Handles one field per call. The first branch whose position id matches wins, and false means
     * no child here takes the field.
     */
    fun bind(output: OutputField): Boolean {
        return when {

            // bind title
            output.isAtPosition(R.id.title) -> {
                ShapeData.setTextOrHide(titleView, output.value)
                true
            }

            // bind current value
            output.isAtPosition(R.id.value) -> {
                // A missing state falls back to DEFAULT, so the gradient and light colors can
                // still be resolved.
                val state = output.state ?: OutputField.GaugeState.DEFAULT
                val colors = state.getGradientColors(context)
                val lightColor = state.getColorLight(context)
                // The value is read as a fraction, so "0.456" becomes 45.6 and rounds to 46. A
                // null value gives 0, and non-numeric text makes toFloat throw
                // NumberFormatException.
                val percentage = ((output.value?.toFloat() ?: 0f) * 100f).roundToInt()
                arcView.setValue(
                    progress = percentage,
                    gradient = colors,
                    color = lightColor
                )

                // mutate gives this chip its own drawable state, so the tint doesn't spread to
                // other views that share the same drawable. A null background is skipped.
                consumedChip.background?.mutate()?.let { mutable ->
                    DrawableCompat.setTint(mutable, colors.first)
                    consumedChip.background = mutable
                }

                availableChip.background?.mutate()?.let { mutable ->
                    DrawableCompat.setTint(mutable, lightColor)
                    availableChip.background = mutable
                }

                true
            }

            // bind value text
            output.isAtPosition(R.id.valueText) -> {
                // The value text and both descriptive texts share bindText, so how they render
                // depends only on the field's type.
                bindText(valueTextView, output.value, output.type)
                true
            }

            // bind consumed descriptive title!
            output.isAtPosition(R.id.consumedTitle) -> {
                val value = output.value
                // A null or empty title hides the whole description layout and moves both
                // guidelines to their empty percents. A non-empty title shows the layout and uses
                // the filled percents.
                ShapeData.setVisible(textualDescriptionLayout, !value.isNullOrEmpty())
                val isStartFilled = if (value.isNullOrEmpty()) {
                    false
                } else {
                    true
                }
                val isEndFilled = if (value.isNullOrEmpty()) {
                    false
                } else {
                    true
                }
                startGuideline.setGuidelinePercent(if(isStartFilled) startFilledPercent else startEmptyPercent)
                endGuideline.setGuidelinePercent(if(isEndFilled) endFilledPercent else endEmptyPercent)
                consumedTitleView.setText(value)
                true
            }

            // bind consumed descriptive text
            output.isAtPosition(R.id.consumedText) -> {
                bindText(consumedTextView, output.value, output.type)
                true
            }

            // bind available descriptive title!
            output.isAtPosition(R.id.availableTitle) -> {
                val value = output.value
                // Same rule as the consumed title. Whichever of the two titles is bound last
                // decides visibility and guideline positions.
                ShapeData.setVisible(textualDescriptionLayout, !value.isNullOrEmpty())
                val isStartFilled = if (value.isNullOrEmpty()) {
                    false
                } else {
                    true
                }
                val isEndFilled = if (value.isNullOrEmpty()) {
                    false
                } else {
                    true
                }
                startGuideline.setGuidelinePercent(if(isStartFilled) startFilledPercent else startEmptyPercent)
                endGuideline.setGuidelinePercent(if(isEndFilled) endFilledPercent else endEmptyPercent)
                availableTitleView.setText(value)
                true
            }

            // bind available descriptive text
            output.isAtPosition(R.id.availableText) -> {
                bindText(availableTextView, output.value, output.type)
                true
            }

            else -> false
        }
    }

    /**
     * AMOUNT casts the view to AmountListener, which throws ClassCastException if the view doesn't
     * implement it, and passes the parsed money. LABEL sets the raw text. Any other type, or null,
     * leaves the view unchanged.
     */
    private fun bindText(view: AmountTextView, value: String?, type: OutputField.OutputType?) {
        when (type) {
            OutputField.OutputType.AMOUNT -> {
                (view as AmountListener).setAmount(Money.parse(value), null)
            }
            OutputField.OutputType.LABEL -> {
                view.text = value
            }
            else -> {}
        }
    }
}
