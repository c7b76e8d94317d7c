package app.ui

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

abstract class LogSection {
    /**
     * Holds at most 60 entries. What happens when it is full depends on appendValue.
     */
    private val entries = LinkedBlockingQueue<String>(60)

    val dateFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.FRANCE)

    abstract fun getSectionTitle(): String

    /**
     * Entries appear in queue order, separated by a blank line.
     */
    fun render(): String {
        return "----- ${getSectionTitle()} -----\n\n ${entries.toList().joinToString("\n\n")} \n"
    }

    fun addEntry(entry: String) {
        entries.appendValue(entry)
    }

    /** Adds [message] to this section (the same as [addEntry]). */
    fun log(message: String) = addEntry(message)

    open fun logMessage(message: String) = addEntry(message)
}

/** Adds [value] at the tail; when the queue is full the oldest entry is dropped first. */
private fun <E> java.util.concurrent.LinkedBlockingQueue<E>.appendValue(value: E) {
    while (!offer(value)) poll()
}
