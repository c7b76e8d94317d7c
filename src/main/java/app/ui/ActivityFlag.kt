package app.ui

/**
 * Marker annotation (on TutorialScreen). Nothing in the app reads it at run time.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ActivityFlag
