/*
 * Maps readable analytics parameter names to the short codes sent with each hit, such as "page" to
 * "pt" or "env_channel" to "s22". It also holds the event-name values and the page-view key, which
 * is itself a key of the mapping.
 */
package app.ui

object AnalyticsParams {

    /**
     * Translates each readable key into its short code. A key with no entry gets null from a
     * lookup.
     */
    val parametersMapping = mapOf(
            "user_federation" to "s2",
            "user_agence" to "s3",
            "user_formule_bad" to "s4",
            "user_type_client" to "s5",
            "user_segment" to "s8",
            "user_segment_commercial" to "s9",
            "user_frequence_bad" to "s10",
            "env_langue" to "s12",
            "user_space" to "s17",
            "user_type_personne" to "s20",
            "user_niveau" to "s21",
            "env_channel" to "s22",
            "env_marque" to "s24",
            "env_country" to "s25",
            "user_aid" to "aid",
            "user_eid" to "eid",
            "data_ga_dispositif" to "s150",
            "page_viewed" to "e",
            "page" to "pt",
            "event_label" to "s198",
            "event_action" to "s199",
            "event_category" to "s200"
    )

    /**
     * The event-name value for a page view. It goes with the "page_viewed" key below, whose short
     * code is "e".
     */
    const val DCLIC_PAGE_VIEW_PARAMETER_VALUE = "Page Viewed"
    const val DCLIC_PAGE_VIEW_PARAMETER_KEY = "page_viewed"
    /**
     * These event-name values sit next to the page-view value.
     */
    const val DCLIC_PAGE_READ_PARAMETER_VALUE = "Page Read"
    const val DCLIC_BUTTON_CLICKED_PARAMETER_VALUE = "Button Clicked"
    /**
     * This key is also in parametersMapping, where it maps to "s22".
     */
    private const val DCLIC_ENV_CHANNEL_PARAMETER_KEY = "env_channel"
}
