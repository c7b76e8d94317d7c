/*
 * Bottom sheet dialog made of a header item and confirm and cancel items, each taking its text
 * from a string resource.
 */
package app.ui

import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class ErrorItemsProvider : ActionDialog2() {

    override fun getContent(): ListItem3 {
        val text = getString(R.string.error_items_provider_text_3)
        return BottomSheetHeaderItem(text, this)
    }

    override fun getConfirmButton(): ListItem3 {
        val text = getString(R.string.error_items_provider_text_2)
        // Icons are loaded through the application context, so they do not depend on this dialog's
        // own context.
        val icon = ContextCompat.getDrawable(AppContext.appContext, R.drawable.error_items_provider_icon)
        return BottomSheetItem(text, icon)
    }

    override fun getCancelButton(): ListItem3 {
        val text = getString(R.string.error_items_provider_text)
        val icon = ContextCompat.getDrawable(AppContext.appContext, R.drawable.error_items_provider_icon_2)
        return BottomSheetItem(text, icon)
    }

}
