package app.ui

import java.io.Serializable

data class EntryGroup(
  private val title: String? = null,
  val entries: List<KeyValuePair2>,
  val hasExistingFundingRequest: Boolean? = null): Serializable {

  /**
   * Visibility is read from FeatureFlags on every call, so the result can change between calls.
   */
  fun displayedName(): String? {
    return if (FeatureFlags.isTitleVisible()) title else null
  }
}
