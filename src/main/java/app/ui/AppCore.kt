package app.ui

/** The app's logger and the view attributes, under the names some views and parsers use. */
object AppCore {

    val Logger: AppLogger get() = AppLogger

    /** The ZoomRecyclerView attributes (res/values attrs: declare-styleable ZoomRecyclerView, attr zoomRange). */
    object Styleable {
        val ZoomRecyclerView: IntArray get() = R.styleable.ZoomRecyclerView
        val ZoomRecyclerView_zoomRange: Int get() = R.styleable.ZoomRecyclerView_zoomRange
    }
}
