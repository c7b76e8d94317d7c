package app.ui

/**
 * A permission's answer: its name (suffix) and whether it was granted (ResultRelay emits it).
 */
data class DialogHost2(val suffix: String?, val isGranted: Boolean)
