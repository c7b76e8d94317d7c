package app.ui

import android.view.MenuItem

// ── Menu ──────────────────────────────────────────────────────────────────────

/** Holds the callback for menu item actions. */
class MenuActionHolder {
    /**
     * Stays null until set. It receives the tapped item and its ActionItem.
     */
    var action: ((MenuItem, ActionItem) -> Unit)? = null
}
