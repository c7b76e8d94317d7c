/*
 * Builds cached request streams for point-of-interest searches and branch details, each keyed by a
 * string that encodes every query parameter. publishPoiUpdate stores a LocationFocus in the
 * default cache under the update key and signals a refresh to custom streams. getUpdateStream then
 * reads that focus, combines it with stored preferences and the resolved AccessScope, and
 * delegates to buildPoiStream. buildFilteredStream sits on top of that search stream and appends
 * ATM copies of branches that have a cash dispenser.
 */
package app.ui

import android.location.Location
import com.google.gson.reflect.TypeToken

class PoiStreamProvider : CacheManager() {
    /**
     * Read lazily from SearchLimitDefault on first use, which gives 20.
     */
    private val poiSearchLimit: Int by lazy(SearchLimitDefault)

    fun buildPoiStream(
        scope: AccessScope,
        longitude: String?,
        latitude: String?,
        address: String?,
        limit: Int,
        openMonday: Boolean?,
        openSaturday: Boolean?
    ): CachedRequest {
        // Each distinct parameter combination gets its own cache entry, and null arguments appear
        // as the text null inside the key.
        val streamKey = StreamKey("POIS_STREAM_ID $longitude $latitude $address $scope ${scope.code} $openMonday $openSaturday")
        return CachedRequest(
            streamKey,
            loadWithMemoryCache(
                streamKey,
                AgencySearchRequest(
                    scope.code.toString(), longitude, latitude, address,
                    limit.toString(), openMonday.toString(), openSaturday.toString()
                ).getEvents()
            )
        )
    }

    fun buildBranchDetailStream(
        language: String,
        branchCode: String,
        countryCode: String
    ): CachedRequest {
        val streamKey = StreamKey(
            "BRANCH_DETAIL_STREAM_ID " +
                "$language $branchCode $countryCode"
        )
        return CachedRequest(
            streamKey,
            loadWithMemoryCache(
                streamKey,
                BankRequest(language, countryCode, branchCode).getEvents()
            )
        )
    }

    fun getUpdateStream(): CachedRequest? {

        // Returns null when no focus has been published or the stored value is not a
        // LocationFocus.
        return (getDefaultCache().get(
            "POIS_UPDATE_STREAM_ID"
        ) as? LocationFocus)?.let { updateState -> buildSearchStreamFromUpdate(updateState) }
    }

    fun buildFilteredStream(): CachedRequest? {
        return getUpdateStream()?.stream?.map { result ->
            val type = resolveSearchMode()
            if (result is SuccessResult) {
                // The list is copied into a new ArrayList so that the ATM additions below do not
                // touch the response's own list.
                val pois = (result.response as? PoiResponse)?.pois?.let { ArrayList(it) }
                if (type == AccessScope.ATM || type == AccessScope.ALL) {
                    // Each POI with a cash dispenser is round-tripped through Gson JSON into a new
                    // Branch, so setType changes only the copy. For example, 3 POIs of which 2
                    // have dispensers yield a list of 5. A null POI list yields
                    // SuccessResult(null).
                    val atmPois = pois?.filter { it.getHasCashDispenser() == true }
                        ?.map { GsonProvider.getGson().let { gson -> gson.fromJson(gson.toJson(it), Branch::class.java) } } ?: ArrayList()
                    atmPois.forEach { poi -> poi.setType(BranchType.ATM) }
                    pois?.addAll(atmPois)
                }
                SuccessResult(pois)
            } else {
                result
            }
        }?.let { CachedRequest(StreamKey("POIS_FILTERED_STREAM_ID"), it) }
    }

    fun publishPoiUpdate(
        location: Location? = null,
        address: String? = null,
        branch: Branch? = null,
        animate: Boolean = false,
        seedWithLatestLocation: Boolean = false
    ) {
        // The old entry is invalidated before the new focus is stored under the same key.
        invalidateCacheEntry(StreamKey("POIS_UPDATE_STREAM_ID"))
        getDefaultCache().cache.put(
            StreamKey("POIS_UPDATE_STREAM_ID"),
            LocationFocus(location, address, branch, animate, seedWithLatestLocation)
        )
        // The key set is snapshotted with toList, and the refresh state goes to every active
        // stream whose key is a CustomStreamId.
        StreamCache.publishResult(
            StateResult(RefreshState.REFRESH),
            StreamCache.activeStreams.keys.toList().filter { it is CustomStreamId }
        )
    }

    fun applyFilter(branch: Branch) {
        // Does nothing when no focus is stored.
        getPoiUpdateState()?.setPoiToFocus(branch)
    }

    fun getPoiUpdateState(): LocationFocus? = getDefaultCache().get("POIS_UPDATE_STREAM_ID") as? LocationFocus

    private fun buildSearchStreamFromUpdate(focus: LocationFocus?): CachedRequest {
        val isOpenMonday = SecurePreferences.get(
            "IS_OPEN_MONDAY_PREF_KEY",
            TypeToken.get(Boolean::class.java),
            false
        )
        val isOpenSaturday = SecurePreferences.get(
            "IS_OPEN_SATURDAY_PREF_KEY",
            TypeToken.get(Boolean::class.java),
            false
        )
        val type = resolveSearchMode()
        val longitude = focus?.location?.longitude?.formatValue()
        val latitude = focus?.location?.latitude?.formatValue()
        // This outer key wraps the stream that buildPoiStream caches under its own POIS_STREAM_ID
        // key. Coordinates are null when the focus or its location is null.
        val streamKey = StreamKey(
            "POIS_SEARCH_STREAM_ID $longitude $latitude ${focus?.address} $type ${type.code} $isOpenMonday $isOpenSaturday"
        )
        return CachedRequest(
            streamKey,
            buildPoiStream(
                type,
                longitude,
                latitude,
                focus?.address,
                poiSearchLimit,
                isOpenMonday,
                isOpenSaturday
            ).stream
        )
    }

    private fun resolveSearchMode(): AccessScope {
        // ATM mode overrides both display preferences.
        if (FeatureFlags.isAtmMode()) return AccessScope.ATM

        // Both preferences default to true. Agency true with ATM false gives BRANCH, agency false
        // with ATM true gives ATM, and the cases where both are equal give ALL.
        val displayAgency = SecurePreferences.get(
            "MUST_DISPLAY_AGENCY_PREF_KEY",
            TypeToken.get(Boolean::class.java),
            true
        ) ?: true
        val displayAtm = SecurePreferences.get(
            "MUST_DISPLAY_ATM_PREF_KEY",
            TypeToken.get(Boolean::class.java),
            true
        ) ?: true

        return when {
            !displayAgency && displayAtm -> AccessScope.ATM
            displayAgency && !displayAtm -> AccessScope.BRANCH
            else -> AccessScope.ALL
        }
    }
}
