/*
 * Menu item holding an Intent and a mutable checked state; it always reports itself checkable.
 */
package app.ui

import android.content.Intent

class IntentToggleItem(title: String, subtitle: String? = null, val intent: Intent, var checked: Boolean) : MenuItem3(title, subtitle) {
    val isCheckable: Boolean
        get() = true
}
