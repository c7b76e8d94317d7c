package app.ui

import android.view.View
import android.widget.TextView

class TitleBinder : LayoutActionRule(*SpidLayouts.actionLayouts) {
    override fun applyAction(item: SpidItem, view: View, action: ActionItem2): Boolean {
        // Views that are not an ActionContainer go straight to the findViewById lookup.
        val container = view as? ActionContainer
        // Prefer the title view registered by the container, otherwise look it up in the view
        val tv = container?.textViews?.values?.firstOrNull { v -> v.id == androidx.loader.R.id.title }
            ?: view.findViewById<TextView>(androidx.loader.R.id.title)
        // Reports the action as handled even if no title view was found.
        SpidViewMapper.setText(view, tv, action.title)
        return true
    }

}
