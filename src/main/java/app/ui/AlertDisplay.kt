package app.ui

object AlertDisplay {
  /**
   * Sends actionId to the tracker together with fixed resource ids.
   */
  fun showAlert(actionId: Int) {
    AnalyticsTracker.trackInteractionIds(2131886750, 2131886700, actionId, 2131887024, 2131887165, 2131887129)
  }
}
