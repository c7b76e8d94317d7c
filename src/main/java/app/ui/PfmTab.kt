package app.ui

/**
 * The tab title string and the tab layout of the PFM screen (fragment) it marks.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PfmTab(val titleId: Int, val layoutId: Int)
