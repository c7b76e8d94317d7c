/*
 * Resolves the platform selectableItemBackground attribute against the application theme on first
 * access and caches its resource id.
 */
package app.ui

import android.util.TypedValue

object ThemeAttributes {
    val selectableBackgroundId by lazy {
        val typedValue = TypedValue()
        EIApplication.getAppContext().theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            typedValue,
            true
        )
        typedValue.resourceId
    }
}
