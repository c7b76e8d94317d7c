/*
 * A single-value enum used as the LYF_PAY feature key.
 */
package app.ui

enum class LyfPayFeature { LYF_PAY }
