/*
 * Binds one list row from one of two item shapes, or blanks it for anything else. A CarbonSummary
 * fills two label/value rows, may swap them, and wires an info icon whose click runs the item's
 * callback and then logs an analytics event. A Pair of DateValue and optional Money shows a month
 * heading with an optional amount. Nothing is reset between branches, so each branch only touches
 * the views it needs. For example, the Pair branch leaves the second subtitle and the info icon as
 * the previous bind left them.
 */
package app.ui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.text.SimpleDateFormat
import java.util.Calendar

class CarbonSubheaderCell(context: Context) :
    BaseItemView(context, R.layout.re_molecule_list_carbon_subheader) {
    private val titleView: TextView
    private val firstValueView: BadTextView
    private val subtitleView: TextView
    private val secondValueView: BadTextView
    private val secondSubtitleView: BadTextView
    private val infoIcon: ImageView
    /**
     * Both lazies are computed on first use and then reused for the whole life of this cell, so
     * each is built at most once per cell.
     */
    private val currentYear = lazy { Calendar.getInstance().get(Calendar.YEAR) }
    private val monthFormat = lazy { SimpleDateFormat("MMMM", MyApplication.getLocale()) }

    init {
        titleView = findViewById<TextView>(androidx.loader.R.id.title)
        firstValueView = findViewById<BadTextView>(R.id.first_value)
        subtitleView = findViewById<TextView>(R.id.subtitle)
        secondValueView = findViewById<BadTextView>(R.id.second_value)
        secondSubtitleView = findViewById<BadTextView>(R.id.second_subtitle)
        infoIcon = findViewById<ImageView>(R.id.pfm_carbon_info)
    }

    override fun bindData(item: Any?, pagingItem: PagingItem) {
        // Only the CarbonSummary branch fills text from the item. Its colours follow the data, not
        // the row. The subtitle always gets the first colour, and secondValue always gets the _2
        // colour.
        if (item is CarbonSummary) {
            // Highlighted swaps the rows: firstValue and secondValue go on top, and title and
            // subtitle go underneath. Not highlighted keeps title and subtitle on top.
            if (item.highlighted) {
                ShapeData.setTextOrHide(titleView, item.firstValue)
                ShapeData.setTextOrHide(firstValueView, item.secondValue)
                firstValueView.setTextColor(
                    ContextCompat.getColor(firstValueView.context, R.color.carbon_subheader_cell_set_text_color_2)
                )

                ShapeData.setTextOrHide(subtitleView, item.title)
                ShapeData.setTextOrHide(secondValueView, item.subtitle)
                secondValueView.setTextColor(
                    ContextCompat.getColor(secondValueView.context, R.color.carbon_subheader_cell_set_text_color)
                )
            } else {
                ShapeData.setTextOrHide(titleView, item.title)
                ShapeData.setTextOrHide(firstValueView, item.subtitle)
                firstValueView.setTextColor(
                    ContextCompat.getColor(firstValueView.context, R.color.carbon_subheader_cell_set_text_color)
                )

                ShapeData.setTextOrHide(subtitleView, item.firstValue)
                ShapeData.setTextOrHide(secondValueView, item.secondValue)
                secondValueView.setTextColor(
                    ContextCompat.getColor(secondValueView.context, R.color.carbon_subheader_cell_set_text_color_2)
                )
            }

            // The secondary subtitle is filled only when both values exist and the flag is on.
            // Otherwise it is not touched here.
            if (item.secondValue != null && item.firstValue != null && FeatureFlags.isCdEnabled) {
                ShapeData.setTextOrHide(
                    secondSubtitleView,
                    Localizer.template(EncodedStringLoader.getDecodedString(R.string.carbon_subheader_cell_set_text_or_hide_title))
                        .bind("averageValue", String.format("%.2f", 7.6))
                        .build().toString()
                )
            }
            ShapeData.setVisible(infoIcon, item.infoVisible)
            // The listener is replaced on every bind, so the click always uses the current item's
            // callback. The callback runs before the analytics event is sent.
            infoIcon.setOnClickListener { item.onInfoClick.invoke()
                AnalyticsTracker.trackEvent(EncodedStringLoader.getDecodedString(R.string.carbon_subheader_cell_track_event_action),
                    EncodedStringLoader.getDecodedString(R.string.carbon_subheader_cell_track_event_label),
                    EncodedStringLoader.getDecodedString(R.string.carbon_subheader_cell_track_event),
                    EncodedStringLoader.getDecodedString(R.string.carbon_subheader_cell_track_event_2),
                    EncodedStringLoader.getDecodedString(R.string.account_actions_fragment_track_interaction_ids_subspace),
                    EncodedStringLoader.getDecodedString(R.string.message_resources_body)
                )
            }
        } else if (item is Pair<*, *>) {
            // This is an unchecked cast. The first element must be a DateValue, or reading
            // first.date fails. The second element may be null.
            with(item as Pair<DateValue, Money?>) {
                val calendar: Calendar = Calendar.getInstance()
                calendar.time = first.date
                ShapeData.setVisible(this@CarbonSubheaderCell.titleView, true)
                ShapeData.setVisible(this@CarbonSubheaderCell.subtitleView, false)
                ShapeData.setVisible(this@CarbonSubheaderCell.secondValueView, false)

                // The month name alone is shown in the app locale only for dates in the current
                // year when the legacy format is off. For example, a date from last year, or any
                // date with the legacy flag on, uses the month-year formatter.
                this@CarbonSubheaderCell.titleView.text =
                    if (FeatureFlags.isLegacyDateFormat || calendar.get(Calendar.YEAR) != currentYear.value) first.format(
                    DateValue.LITERAL_MONTH_YEAR_DATE_FORMATTER
                ) else monthFormat.value.format(first.date)

                // A null amount hides the value view and sets its text to null.
                ShapeData.setVisible(firstValueView, second != null)
                firstValueView.text = second?.let { BundleHelper.formatAmount(it, Money.SYMBOL_AMOUNT_FORMATTER) }
            }
        } else {
            // Any other item, null included, hides all five text views. The info icon is left
            // unchanged.
            ShapeData.setVisible(titleView, false)
            ShapeData.setVisible(firstValueView, false)
            ShapeData.setVisible(subtitleView, false)
            ShapeData.setVisible(secondValueView, false)
            ShapeData.setVisible(secondSubtitleView, false)
        }
    }
}
