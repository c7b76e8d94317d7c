/*
 * Serializable menu entry, possibly nested through menus, that lazily builds and caches the Intent
 * that opens it and reports analytics when it is picked. The intent getter builds only for ENTRY
 * items, and only while the cached field is null; invalidateIntent clears the cache so the next
 * read rebuilds it. The link type picks the route: NATIVE tries LinkScheme and falls back to
 * BadBottomNavigation, no type opens MenuPlusActivity, and any other type goes to
 * BadBottomNavigation. menuPlusAnalytics fills gaps in the first analytics entry, calls
 * logAnalytics, and may return the second entry.
 */
package app.ui

import android.content.Intent
import java.io.Serializable

data class MenuItem2(
    val title: String? = null,
    val subtitle: String? = null,
    val section: String? = null,
    val image: String? = null,
    val link: Link? = null,
    val type: MenuItemType? = MenuItemType.ENTRY,
    val featureId: String? = null,
    val config: HashMap<String, Any?>? = null,
    var menus: List<MenuItem2>? = null
) : Serializable {

    /**
     * Transient, so a deserialized item starts with no intent and builds one on its first read.
     */
    @Transient
    var intent: Intent? = null
        get() {
            // FEATURE items and a null type always read as null; if the builder returns null, the
            // field stays null and the next read tries again.
            if (field == null && type == MenuItemType.ENTRY) {
                field = retrieveCurrentMenuIntent()
            }
            return field
        }
        private set

    /**
     * Given the type of the current link object defined, this returns the corresponding intent
     * @return intent
     */
    @Suppress("ComplexMethod")
    private fun retrieveCurrentMenuIntent() : Intent? {
        // A null link also gives a null type here, so an item without a link opens
        // MenuPlusActivity, just like a link with no type.
        return when (link?.type) {
            Link.LinkType.NATIVE -> {
                // link is smart-cast to non-null because its type matched NATIVE.
                LinkScheme.buildIntent(EIApplication.getAppContext(), link, this)
                    ?: BadBottomNavigation.buildIntent(this)
            }
            null -> {
                MenuPlusActivity.createIntent(EIApplication.getAppContext(), this)
            }
            else -> {
                BadBottomNavigation.buildIntent(this)
            }
        }

    }

    private fun useEntryDefaultAnalytics() : Boolean {
        val dynamicScreen = LinkScheme.DYNAMIC_SCREEN

        // True only for NATIVE links whose scheme resolves to DYNAMIC_SCREEN; logAnalytics leaves
        // those parameter maps untouched.
        return link?.type == Link.LinkType.NATIVE && listOf(dynamicScreen).contains(LinkScheme.schemeForRequest(link))
    }

    fun logAnalytics(forMoreMenu : Boolean) {
        // The MORE link logs a fixed set of menu interaction IDs and skips the link's own
        // analytics entirely.
        if (link?.url == LinkScheme.MORE.scheme) {
            AnalyticsTracker.trackInteractionIds(
                R.string.an_door_nr_menu,
                R.string.an_event_nr_menu_autres_parcours,
                R.string.an_screen_nr_menu,
                R.string.an_screen_nr_menu_autres_parcours,
                R.string.an_chapter2_nr_menu_autres_parcours,
                R.string.an_chapter1_nr_menu_autres_parcours
            )
            return
        }

        // Nothing is logged when the link or its analytics list is null.
        link?.analytics?.let { analytics ->
            if (!useEntryDefaultAnalytics()) {
                // Each parameter map is overwritten in place, so the link keeps the new values
                // after this call; entries without parameters are skipped.
                analytics.forEach { analyticsMap ->
                    analyticsMap.parameters?.let {
                        // forMoreMenu picks the more-menu resource strings for all four keys;
                        // otherwise the plain menu strings are written.
                        if (forMoreMenu) {
                            it["event_action"] = EncodedStringLoader.getDecodedString(R.string.an_event_nr_menu_autres_parcours)
                            it["page"] = EncodedStringLoader.getDecodedString(R.string.an_screen_nr_menu_autres_parcours)
                            it["fonction"] = EncodedStringLoader.getDecodedString(R.string.an_chapter2_nr_menu_autres_parcours)
                            it["domaine_fonctionnel"] = EncodedStringLoader.getDecodedString(R.string.an_chapter1_nr_menu_autres_parcours)
                        }
                        else {
                            it["event_action"] = EncodedStringLoader.getDecodedString(R.string.an_event_menu)
                            it["page"] = EncodedStringLoader.getDecodedString(R.string.an_screen_nr_menu)
                            it["fonction"] = EncodedStringLoader.getDecodedString(R.string.an_chapter2_nr_menu)
                            it["domaine_fonctionnel"] = EncodedStringLoader.getDecodedString(R.string.an_chapter1_nr_menu)
                        }
                    }

                }
            }

            // Events are sent only for NATIVE or untyped links; for other types the parameters are
            // rewritten but nothing is tracked.
            if (link.type == Link.LinkType.NATIVE || link.type == null) {
                AnalyticsTracker.handleEvents(analytics)
            }
        }
    }

    // ================================= Menu & Menu + =============================================

    fun menuPlusAnalytics(forwardedData: HashMap<String, String>? = null): AnalyticsItem? {

        link?.analytics?.let { analytics ->
            analytics.getOrNull(0)?.parameters?.let {
                // Only the first entry is completed, and only if it has a parameter map; a missing
                // category, action or label becomes an empty string.
                it["category"] = it["category"] ?: ""
                it["action"] = it["action"] ?: ""
                it["label"] = it["label"] ?: ""
                // Fallback order: existing value, then forwardedData, then the default resource
                // string; e.g. no screen_name plus forwardedData {screen_name: "home"} gives
                // "home".
                it["screen_name"] = it["screen_name"] ?: forwardedData?.get("screen_name")
                    ?: EncodedStringLoader.getDecodedString(R.string.an_screen_nr_menu)//default value
                it["fonction"] = it["fonction"] ?: forwardedData?.get("fonction")
                            ?: EncodedStringLoader.getDecodedString(R.string.an_chapter2_nr_menu)
                it["domaine_fonctionnel"] = it["domaine_fonctionnel"] ?: forwardedData?.get("domaine_fonctionnel")
                    ?: EncodedStringLoader.getDecodedString(R.string.an_chapter1_nr_menu)

                // Unless the link is a dynamic screen, logAnalytics(false) then overwrites
                // fonction and domaine_fonctionnel with the plain menu values and adds
                // event_action and page.
                logAnalytics(false)
            }
        }

        // the second analytics entry is returned only when it is a "screen" event with parameters
        val analytics = link?.analytics
        // getOrNull keeps lists with fewer than two entries from throwing, so analytics[1] is read
        // only when it exists.
        if (analytics != null && analytics.getOrNull(1)?.name == "screen" && analytics.getOrNull(1)?.parameters != null) {
            return analytics[1]
        }
        return null
    }

    /**
     * Reads no field of this item: it takes functionCodes from that feature's link parameters, and
     * a missing feature, link, map or non-ArrayList value gives an empty list.
     */
    fun getNomoFunctionCodes() = BadBottomNavigation.findFeature("ENROLL_PLATFORM_TO_NOMO_AND")?.link?.parameters?.let {
        (it["functionCodes"] as? ArrayList<String>) ?: arrayListOf()
    } ?: arrayListOf()

    ///////////////////////////////////////////////////////////////////////////
    //  Ranking
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns the "position" value of the config, if it is a string
     */
    fun displayPosition() : String? = config?.get("position") as? String


    ///////////////////////////////////////////////////////////////////////////
    //  Intent Invalidation
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Clears the cached intent so that it is rebuilt on the next access
     */
    fun invalidateIntent() { intent = null }
}
