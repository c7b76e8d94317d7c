package app.ui

import androidx.core.content.ContextCompat

class ErrorItemsProvider : ActionDialog<BottomSheetItem>() {

    override fun getContent(): BottomSheetItem {
        val text = getString(2131888137)
        return BottomSheetHeaderItem(text, this)
    }

    override fun getConfirmButton(): BottomSheetItem {
        val text = getString(2131888135)
        // Icons load from the application context, so they don't depend on this dialog being
        // attached; getDrawable may return null.
        val icon = ContextCompat.getDrawable(AppContext.appContext, 2131232322)
        return BottomSheetIconItem(text, icon)
    }

    override fun getCancelButton(): BottomSheetItem {
        val text = getString(2131888134)
        val icon = ContextCompat.getDrawable(AppContext.appContext, 2131232362)
        return BottomSheetIconItem(text, icon)
    }

}
