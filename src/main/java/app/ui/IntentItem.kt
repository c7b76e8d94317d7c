/*
 * Menu item holding an Intent, with an optional analytics callback passed to MenuItem3.
 */
package app.ui

import android.content.Intent

class IntentItem(title: String, subtitle: String? = null, val intent: Intent, analytics: (() -> Unit)? = null) : MenuItem3(title, subtitle,analytics = analytics)
