package app.ui

import android.graphics.Rect

/**
 * Gives the part of a camera frame (of the given upright size) that the scan overlay shows, so
 * that only that part is analysed.
 */
fun interface OverlayRectProvider {
    fun computeRect(width: Int, height: Int): Rect
}
