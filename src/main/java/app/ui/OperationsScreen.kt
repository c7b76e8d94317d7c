/*
 * Declares an activity that hosts ParticipantFormFragment, titled from the "EXTRA_TITLE" intent
 * extra or an empty string, with screen texts set by the annotation.
 */
package app.ui

import com.cm_prod.bad.R

@ScreenTitles(
    titleRes = R.string.account_operations_details_title,
    subtitleRes = R.string.data_explanation,
    textRes = R.string.account_operations_title
)
class OperationsScreen : SingleFragmentActivity4(
    ParticipantFormFragment::class.java,
    { activity -> activity.intent.getStringExtra("EXTRA_TITLE") ?: "" }
) {

    companion object
}
