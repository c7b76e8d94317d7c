/*
 * Builds the advisor mailbox card once in onCreateView, in one of two shapes. With no mail, it
 * shows the icon and a fixed title and hides the divider and button area. With a mail, it shows
 * the sender, a formatted date, the subject and a preview. The unread badge and both click
 * listeners are applied in either case, and formatDate picks the date text by a feature flag
 * first, then by how recent the date is.
 */
package app.ui

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.text.SimpleDateFormat
import java.util.Calendar

class AdvisorMailboxItem(
	private val mail: AdvisorMail? = null,
	private val unreadCount: Int? = null,
	private val contentClickListener: View.OnClickListener? = null,
	private val buttonClickListener: View.OnClickListener? = null,
) : ListItem3(R.layout.re_organism_advisor_mailbox) {
	override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
		val view = super.onCreateView(inflater, parent)
		
		val icon: ImageView = view.findViewById(androidx.loader.R.id.icon)
		val title: BadTextView = view.findViewById(androidx.loader.R.id.title)
		val label: BadTextView = view.findViewById(R.id.label)
		val subtitle: BadTextView = view.findViewById(R.id.subtitle)
		val message: BadTextView = view.findViewById(R.id.message)
		val divider: View = view.findViewById(R.id.divider)
		val buttonHolder: ViewGroup = view.findViewById(R.id.button_holder)
		val contentHolder: ViewGroup = view.findViewById(R.id.content)
		val counter: BadTextView = view.findViewById(R.id.counter)
		
		// Views not switched on in a branch keep the visibility they had after inflation.
		if (mail == null) {
			icon.visibility = View.VISIBLE;
			title.visibility = View.VISIBLE;
			title.text = getDecodedString(R.string.advisor_mailbox_item_text);
			divider.visibility = View.GONE;
			buttonHolder.visibility = View.GONE;
		} else {
			subtitle.visibility = View.VISIBLE;
			message.visibility = View.VISIBLE;
			label.visibility = View.VISIBLE;
			divider.visibility = View.VISIBLE;
			buttonHolder.visibility = View.VISIBLE;
			
			title.text = SummaryFormatter.getSenderLabel(mail)
			label.text = formatDate(mail.date)
			subtitle.text = mail.subject
			message.text = SummaryFormatter.getMessagePreview(mail);
		}
		
		// A null or zero count leaves the counter untouched, so it keeps its inflated visibility.
		if (unreadCount != null && unreadCount > 0) {
			counter.text = unreadCount.toString()
			counter.visibility = View.VISIBLE
		}
		
		// Either listener may be null, in which case that view gets no click handler.
		contentHolder.setOnClickListener(contentClickListener)
		buttonHolder.setOnClickListener(buttonClickListener)

		return view
	}
	
	/**
	 * Order matters: the numeric-format flag wins over the relative labels, and today is tested
	 * before yesterday. Example with the flag off and today 12 March: a 10 March date gives
	 * "10/03", while a date from last year gives the full "dd/MM/yyyy" form.
	 */
	private fun formatDate(date: DateValue?): String? = when {
		date == null -> null
		FeatureFlags.isNumericalDateFormat() -> DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER.format(date)
		DateUtils.isToday(date.timeInMillis) -> getDecodedString(R.string.advisor_mailbox_item)
		isYesterday(date) -> getDecodedString(R.string.advisor_mailbox_item_is_yesterday)
		isThisYear(date) -> SimpleDateFormat("dd/MM", AppContext.getLocale()).format(date.date)
		else -> SimpleDateFormat("dd/MM/yyyy", AppContext.getLocale()).format(date.date)
	}

	/**
	 * Adding one day moves a timestamp from the previous calendar day into today, so
	 * DateUtils.isToday answers whether the date was yesterday.
	 */
	private fun isYesterday(date: DateValue): Boolean = DateUtils.isToday(date.timeInMillis + DateUtils.DAY_IN_MILLIS)

	/**
	 * Compares only the calendar year, with both Calendar instances in the default time zone.
	 * Example: 31 December last year differs from this year, so that date falls through to the
	 * "dd/MM/yyyy" branch.
	 */
	private fun isThisYear(date: DateValue): Boolean =
		Calendar.getInstance().get(Calendar.YEAR) == Calendar.getInstance().apply { timeInMillis = date.timeInMillis }.get(Calendar.YEAR)
}
