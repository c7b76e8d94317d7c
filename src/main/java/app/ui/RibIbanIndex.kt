/*
 * Maps a category name, possibly null, to that category's RIB/IBAN entries.
 */
package app.ui

data class RibIbanIndex(
        val ribIbans: Map<String?, List<RibIban>>
)
