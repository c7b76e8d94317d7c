package app.ui

/**
 * Bounds use the left, top, right, bottom order of View layout.
 */
interface BoundsListener {
    /** Receives new left, top, right and bottom bounds. */
    fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int)
}
