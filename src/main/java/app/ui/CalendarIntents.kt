package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.cm_prod.bad.R

/**
 * The calendar:// and copy:// actions of server links (LinkActionHandler, CopyAction).
 */
object CalendarIntents {

    /**
     * Opens the calendar's new-event screen filled from the link's parameters: title, description,
     * location, and the startDate and endDate the server sends in its date format.
     */
    fun addEvent(context: Context, link: Link) {
        val parameters = link.parameters
        IntentHelper.addCalendarEvent(
            context,
            parameters?.get("title") as? String,
            parameters?.get("description") as? String,
            parameters?.get("location") as? String,
            (parameters?.get("startDate") as? String)?.let { DateValue.parse(it) },
            (parameters?.get("endDate") as? String)?.let { DateValue.parse(it) }
        )
    }

    /** Copies the text after copy:// to the clipboard. */
    fun copyLink(context: Context, link: Link) {
        val text = link.url?.substring(Link.LinkScheme.COPY.scheme.length).orEmpty()
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
            ?.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.title_clipboard_label), text))
    }
}
