/*
 * Activity that hosts AdvisorContainerFragment titled with title_advisor.
 */
package app.ui

import com.cm_prod.bad.R

class TitledFragmentScreen : SingleFragmentActivity4(AdvisorContainerFragment::class.java, { activity ->
    activity.getString(R.string.title_advisor)
}) {
}
