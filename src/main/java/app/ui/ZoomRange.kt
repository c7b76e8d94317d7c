package app.ui

/**
 * The scales a ZoomRecyclerView allows: from [min] to [max] times the list's natural size.
 */
data class ZoomRange(val min: Int, val max: Int)

/** The smallest scale of [range]. */
internal fun minScale(range: ZoomRange): Float = range.min.toFloat()

/** The largest scale of [range]. */
internal fun maxScale(range: ZoomRange): Float = range.max.toFloat()
