/*
 * Maps a weight name to a typeface: "bold" gives the bold default, and any other or null name
 * gives the plain default.
 */
package app.ui

import android.graphics.Typeface

enum class FontWeight(var value: String) {
    REGULAR("regular"), BOLD("bold");

    companion object {
        fun typefaceFor(value: String?) = FontWeight.values().firstOrNull { it.value == value }
                ?.run { if (this == BOLD) Typeface.DEFAULT_BOLD else Typeface.DEFAULT }
                ?: Typeface.DEFAULT
    }
}
