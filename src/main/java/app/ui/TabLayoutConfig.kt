package app.ui

import android.content.Context

class TabLayoutConfig {
    var enabled = true

    /**
     * Read on each tabModeProvider call. With 3, three tabs give 1, four give 0, and a null set
     * counts as 0, giving 1.
     */
    var maxTabsProvider: (Context) -> Int = DefaultTabCount

    // 1 when the tab count fits within maxTabsProvider, else 0
    var tabModeProvider: (Context, SpidTabs?) -> Int = { context, tabs ->
        val size = tabs?.tabViews?.size ?: 0
        if (size <= maxTabsProvider(context)) 1 else 0
    }
}
