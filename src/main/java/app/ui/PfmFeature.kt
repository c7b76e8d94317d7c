/*
 * A single-value enum used as the PFM feature key.
 */
package app.ui

enum class PfmFeature {PFM}
