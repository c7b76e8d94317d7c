/*
 * An analytics event made of a category, an action and a label.
 */
package app.ui

import java.io.Serializable

data class AnalyticsEvent(val category: String, val action: String, val label: String) : Serializable
