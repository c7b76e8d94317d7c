package app.ui

/**
 * Only onInfoClick has no default and must be passed. equals compares the lambda by reference.
 */
data class CarbonSummary(
    val title: String? = null,
    val subtitle: String? = null,
    val firstValue: String? = null,
    val secondValue: String? = null,
    val highlighted: Boolean = false, // swaps the two rows
    val infoVisible: Boolean = false, // show info icon
    val onInfoClick: () -> Unit
)
