package app.ui

import android.widget.Adapter

/**
 * Lookups in list adapters (spinners, radio groups).
 */
object AdapterUtils {

    /** The position of the first item equal to [value], or null when the adapter has none. */
    @JvmStatic
    fun findPosition(adapter: Adapter, value: Any?): Int? =
        (0 until adapter.count).firstOrNull { adapter.getItem(it) == value }
}
