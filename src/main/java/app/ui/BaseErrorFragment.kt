package app.ui

/**
 * The error page under the name its helpers give it: the same class as [ErrorFragment].
 */
typealias BaseErrorFragment = ErrorFragment
