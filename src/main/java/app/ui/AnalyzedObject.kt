package app.ui

/**
 * Marker annotation (on CameraActivity). Nothing in the app reads it at run time.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AnalyzedObject
