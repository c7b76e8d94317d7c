/*
 * Deferred action that copies the given link through CalendarIntents when invoked.
 */
package app.ui

import android.content.Context

class CopyAction(private val context: Context, private val link: Link) : () -> Unit {
    override operator fun invoke() {
        CalendarIntents.copyLink(context, link)
    }
}
