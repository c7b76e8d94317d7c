package app.ui

import androidx.core.content.ContextCompat

class ErrorItemsProvider : ActionDialog2() {

    override fun getContent(): ListItem3 {
        val text = getString(2131888137)
        return BottomSheetHeaderItem(text, this)
    }

    override fun getConfirmButton(): ListItem3 {
        val text = getString(2131888135)
        // Icons load from the application context, so they don't depend on this dialog being
        // attached; getDrawable may return null.
        val icon = ContextCompat.getDrawable(AppContext.appContext, 2131232322)
        return BottomSheetItem(text, icon)
    }

    override fun getCancelButton(): ListItem3 {
        val text = getString(2131888134)
        val icon = ContextCompat.getDrawable(AppContext.appContext, 2131232362)
        return BottomSheetItem(text, icon)
    }

}
