package app.ui

import android.view.LayoutInflater
import android.view.View
import com.cm_prod.bad.R

/** The developer mode's dialog: a row for each switch the app reads through [DeveloperModeRouter]; a tap turns it over. */
class DeveloperModeDialog : BottomSheetFragment<DimensionAware>() {

    override fun createContentView(): View {
        val builder = BottomSheetHeaderItem(getString(R.string.developer_mode_title), this)
        val feature = FeatureTask.DEVELOPER_MODE_MUST_FINISH_ACTIVITY_WITHOUT_LOGOUT
        val on = DeveloperModeRouter().canProcessFeature(feature)
        val state = getString(if (on) R.string.developer_mode_on else R.string.developer_mode_off)
        builder.addChildren(BottomSheetItem(getString(R.string.developer_mode_finish_without_logout, state), null, View.OnClickListener {
            SecurePreferences.put(feature.name, !on)
            dismiss()
        }))
        return builder.createView(LayoutInflater.from(context), null)
    }
}
