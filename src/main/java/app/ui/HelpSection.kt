/*
 * Groups help entries under headings, each constant carrying the string resource of its heading
 * title.
 */
package app.ui

import androidx.annotation.StringRes
import com.cm_prod.bad.R

enum class HelpSection(
    @param:StringRes val title: Int = -1
) {
    EMERGENCY(R.string.sectionEmergencyServices),
    ASSIST(R.string.re_service_assist_title),
    SERVICES(R.string.services),
    HELP(R.string.section_help),
    FAQ(R.string.section_faq),
    ADVISOR(R.string.re_advisor_assistance),
    LEGAL(R.string.legal_information),
    APP_INFO(R.string.re_app_info),
    /**
     * NONE keeps the default title of -1 instead of a string resource.
     */
    NONE,
}
