/*
 * Displays one category statistic in a card: label, money or carbon-footprint values, a subtitle,
 * and a gradient progress bar whose layout weight animates to the category's share. bindData takes
 * a ValueFlag whose value is the stat. In carbon mode its flag picks the carbon percentage and
 * decides which text view shows money and which shows the footprint. Subtitle strings pass through
 * resolveString, which decodes marked resources with the companion's decodeString. The first bind
 * animates the bar from zero, while later binds, once the weight is positive, jump straight to the
 * value.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.nio.charset.StandardCharsets
import java.text.NumberFormat
import kotlin.math.max

class PfmCategoryStatCell2(
    context: Context,
    private val showIcon: Boolean,
    private val carbonMode: Boolean
) : BaseCardView(context, R.layout.re_molecule_pfm_category_stat_cell) {

    private val icon: ImageView = findViewById(androidx.loader.R.id.icon)
    private val title: TextView = findViewById(androidx.loader.R.id.title)
    private val subtitle: TextView = findViewById(androidx.loader.R.id.text)
    private val firstValue: BadTextView = findViewById(R.id.first_value)
    private val secondValue: BadTextView = findViewById(R.id.second_value)
    private val progressBar: ViewGroup = findViewById(R.id.progress)
    private val progressForeground: ImageView = findViewById(R.id.progress_foreground)

    /**
     * Created on first use. A percent instance multiplies by 100, so a share of 0.1234 shows as
     * 12.34 percent, with at most two decimals, in the default locale's style.
     */
    private val percentFormat: NumberFormat by lazy {
        NumberFormat.getPercentInstance().apply {
            maximumFractionDigits = 2
        }
    }

    init {
        progressBar.setVisible(true)
        subtitle.setVisible(true)
        firstValue.setVisible(true)
        // Visibility is fixed per cell, so in non-carbon mode only firstValue is ever written.
        secondValue.setVisible(carbonMode)
    }

    override fun bindData(data: Any?, ctx: BindContext) {
        val category = data as ValueFlag
        val stat = category.value
        val flag = category.flag

        title.text = stat.pfmCategory?.label
        progressForeground.setVisible(!stat.money.isNull())

        val carbonFp = stat.carbonFootprint
        // There are three layouts. Without carbon mode, money goes in firstValue. In carbon mode
        // with the flag set, the footprint goes first and money second; otherwise money goes first
        // and the footprint second. Colors are set on every carbon bind because the two views swap
        // roles between binds.
        if (!carbonMode) {
            firstValue.text = stat.money.format(Amount.SYMBOL_AMOUNT_FORMATTER)
        } else if (flag) {
            secondValue.apply {
                text = stat.money.format(Amount.SYMBOL_AMOUNT_FORMATTER)
                setTextColor(ContextCompat.getColor(context, R.color.dark_slate_blue))
            }
            firstValue.apply {
                // A footprint of exactly 0.0 shows the unknown-impact text. Any other value fills
                // the template with two decimals, so 3.456 becomes 3.46, using the default
                // locale's decimal separator.
                text =
                    if (carbonFp == 0.0) StringResources.getString(com.e_i.bad.R.string.carbon_unknown_impact)
                    else StringTemplate
                        .create(StringResources.getString(com.e_i.bad.R.string.carbon_footprint))
                        .put("value", "%.2f".format(carbonFp))
                        .build().toString()
                setTextColor(ContextCompat.getColor(context, R.color.cornflower))
            }
        } else {
            firstValue.apply {
                text = stat.money.format(Amount.SYMBOL_AMOUNT_FORMATTER)
                setTextColor(ContextCompat.getColor(context, R.color.dark_slate_blue))
            }
            secondValue.apply {
                text =
                    if (carbonFp == 0.0) StringResources.getString(com.e_i.bad.R.string.carbon_unknown_impact)
                    else StringTemplate
                        .create(StringResources.getString(com.e_i.bad.R.string.carbon_footprint))
                        .put("value", "%.2f".format(carbonFp))
                        .build().toString()
                setTextColor(ContextCompat.getColor(context, R.color.cornflower))
            }
        }
        progressForeground.setVisible(!stat.money.isNull())

        val isIncome = stat.pfmCategory?.rootCategory == RootCategory.INCOME
        // The flag chooses which share drives both the subtitle percent and the bar. A null share
        // leaves the subtitle and the bar as they were.
        val progress = if (flag) stat.carbonFootprintPercent else stat.amountPercent
        progress?.let {
            // Update subtitle
            subtitle.text = if (stat.money.isNull()) {
                resolveString(
                    if (isIncome) R.string.balance_page_income_category_stat_no_operations_subtitle_format
                    else R.string.balance_page_expense_category_stat_no_operations_subtitle_format
                )
            } else if (stat.transactionsCount == 1) {
                StringTemplate.create(
                    resolveString(
                        if (isIncome) R.string.balance_page_income_category_stat_one_operation_subtitle_format
                        else R.string.balance_page_expense_category_stat_one_operation_subtitle_format
                    )
                )
                    .put("percent", percentFormat.format(it))
                    .build()
                    .toString()
            } else {
                StringTemplate.create(
                    resolveString(
                        if (isIncome) R.string.balance_page_income_category_stat_more_than_one_operation_subtitle_format
                        else R.string.balance_page_expense_category_stat_more_than_one_operation_subtitle_format
                    )
                )
                    .putCount("number", stat.transactionsCount)
                    .put("percent", percentFormat.format(it))
                    .build()
                    .toString()
            }

            // Animate progress weight
            animateProgress(
                it,
                if (hasProgressWeight().not()) PROGRESS_ANIMATION_DURATION else 0L,
                if (hasProgressWeight().not()) PROGRESS_ANIMATION_START_DELAY else 0L
            )
        }

        stat.pfmCategory?.let {
            // The bar gradient runs left to right between the category's start and end colors,
            // with corners rounded by the generic corner radius dimension.
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    it.getStartColor(context),
                    it.getEndColor(context)
                )
            ).apply {
                cornerRadius =
                    context.resources.getDimension(com.e_i.bad.R.dimen.generic_corner_radius)
            }

            progressForeground.setImageDrawable(gradientDrawable)
            icon.setCategoryIcon(it)

            icon.setVisible(!showIcon)
        }
    }

    // Strings starting with the "%-\"" prefix are stored encoded in the resources
    private fun resolveString(resId: Int): String {
        // Only strings that begin with the three-character marker are decoded. substring(3) strips
        // the marker, and the decoded text is interned; all other strings are returned unchanged.
        var string = context.getString(resId)
        if (string.startsWith("%-\"")) {
            // decodeString hands its result back through this one-slot array instead of a return
            // value.
            val decoded = arrayOfNulls<Any>(1)
            decodeString(string.substring(3), decoded)
            string = (decoded[0] as String).intern()
        }
        return string
    }

    private fun hasProgressWeight() =
        (progressForeground.layoutParams as LinearLayout.LayoutParams).weight > 0

    private fun animateProgress(progress: Double, duration: Long, startDelay: Long) {
        // Animates from 0 to the share, with a floor of 0.01 so a zero or negative share still
        // shows a sliver. For example, 0.004 animates to 0.01 and 0.35 animates to 0.35.
        ValueAnimator.ofFloat(0f, max(progress.toFloat(), 0.01f)).apply {
            this.duration = duration
            this.startDelay = startDelay
            interpolator = DecelerateInterpolator()
            // Each frame writes the animated value as the weight and requests layout, so the
            // LinearLayout redistributes the widths.
            addUpdateListener {
                (progressForeground.layoutParams as LinearLayout.LayoutParams).weight =
                    it.animatedValue as Float
                progressForeground.requestLayout()
            }
            start()
        }
    }

    companion object {
        private const val PROGRESS_ANIMATION_START_DELAY = 200L
        private const val PROGRESS_ANIMATION_DURATION = 300L

        /**
         * A single byte combined with every decoded byte.
         */
        private var xorKey: Byte = 127

        // Base64 payload, read back to front and XORed with the key
        private fun decodeString(encoded: String, outDecoded: Array<Any?>) {
            // Flag 0 is Base64.DEFAULT, and malformed input throws IllegalArgumentException.
            // Output byte i is input byte size-1-i XORed with the key, so reversal and unmasking
            // happen in one pass; with 3 bytes, output 0 comes from input 2. The result is read as
            // UTF-8.
            val cipherText = Base64.decode(encoded, 0)
            val plainText = ByteArray(cipherText.size)
            for (i in cipherText.indices) {
                plainText[i] = (cipherText[cipherText.size - i - 1].toInt() xor xorKey.toInt()).toByte()
            }
            outDecoded[0] = String(plainText, StandardCharsets.UTF_8)
        }
    }
}
