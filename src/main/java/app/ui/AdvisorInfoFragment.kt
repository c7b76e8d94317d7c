/*
 * Shows the advisor's branch block in the common detail layout. onCreate requests the advisor info
 * stream with an AdvisorInfoLoader, and that loader builds the header item, calling back
 * formatOpeningHours for the hours line.
 */
package app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.StyleSpan
import com.cm_prod.bad.R

class AdvisorInfoFragment : DetailFragment() {

    private val loader by lazy {
        AdvisorInfoLoader(this,
            ErrorMessageItem(this) { loadDetails() },
            PageFragmentAction(this, R.layout.re_fragment_advisor_info_shimmer))
    }

    override val layoutId: Int
        get() = R.layout.re_element_common_detail_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDetails()
    }

    private fun loadDetails() {
        StreamCache.requestStream(SupportStreams().advisorInfoStream(), loader)
    }

    fun formatOpeningHours(opening: WeeklySchedule?) : CharSequence {
        // Picks one of five texts: open with a known closing time today, open with no closing
        // time, closed but reopening later today, reopening on another day (abbreviated weekday
        // via "E" plus the time), or a fallback when the schedule is null or has no next opening.
        val finalSnippet: CharSequence =
            if (opening?.isOpenNow() == true) {
                opening.getLastCloseToday()?.format(DateValue.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER)?.let {
                    StringTemplate.of(R.string.advisor_info_fragment_5).with("time", it).build()
                } ?: AppContext.getAppContext().getText(R.string.advisor_info_fragment_4)
            } else {
                opening?.getNextOpening()?.let {
                    val time = it.format(DateValue.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER)
                    if (DateUtils.isToday(it.timeInMillis)) {
                        StringTemplate.of(R.string.advisor_info_fragment_3).with("time", time).build()
                    } else {
                        StringTemplate.of(R.string.advisor_info_fragment_2).with("day", it.format("E"))
                            .with("time", time).build()
                    }
                } ?: AppContext.getAppContext().getText(R.string.advisor_info_fragment)
            }

        // Bold runs from the start up to the first bullet, or over the whole text if there is
        // none. For "Open • until 18:00" the bullet is at index 5, so "Open " is bold.
        val boldUntilEndIndex = finalSnippet.indexOf("•").takeIf { it >= 0 } ?: finalSnippet.length

        return SpannableString(finalSnippet).apply { setSpan(StyleSpan(Typeface.BOLD), 0, boldUntilEndIndex, 0) }
    }


}
