package app.ui

import com.cm_prod.bad.R

/**
 * How an information card (InfoCardView) shows its notification: which parts its template keeps.
 */
class CardItem(private val notification: Notification) {

    val layoutId: Int
        get() = R.layout.re_organism_info_card

    fun getStyle(): BannerStyle = notification.type ?: BannerStyle.DEFAULT

    /** The action buttons show only when the notification has actions. */
    fun showActions(): Boolean = !notification.actions.isNullOrEmpty()

    /** The first line holds the new and important labels and the date. */
    fun showHolderFirstLine(): Boolean =
        notification.isNew == true || notification.isImportant() || notification.shouldDisplayDate == true

    fun showTitle(): Boolean = !notification.title.isNullOrBlank()

    /** The template's limits apply unless the notification overrides them. */
    fun limitsTitle(): Boolean = notification.shouldOverrideTemplateLimits != true
}
