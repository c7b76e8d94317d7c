package app.ui

/**
 * UI state built from an [AppLinksConfig].
 */
data class ScreenState(
      val label: String,
      val visible: Boolean,
      val enabled: Boolean,
      val loading: Boolean,
      val error: Boolean
)
