/*
 * Builds the reactive data streams behind the personal finance screens: status and activation,
 * accounts, settings, categories, transactions, rules, statistics and home or settings cards. Most
 * public methods wrap an Observable of ApiResult in a CachedRequest keyed by a StreamKey or
 * TransactionFilter. They often join a REST call with categoriesStream or settingsStream through
 * combineLatest and a private merge method that picks success, error or EmptyResult. Mutating
 * calls change cached accounts, counters and transactions in place, then hand the request to
 * StreamCache.invalidate or publish a REFRESH to chosen active keys. The per-instance
 * hasPfmPartial flag chooses between AccountsLoader statistics and the cached account list for
 * counters and account requests.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import app.ui.PdfLauncher.DateFormatter

/**
 * Many methods below build fresh PfmRepository() instances instead of using this one, and each of
 * those reads the SDSF flag again when it is constructed.
 */
open class PfmRepository : CacheManager() {

    /**
     * The flag is read once, when each instance is built. The many PfmRepository() instances each
     * take the value current at their own creation, while getRequestFor reads the flag again on
     * every call.
     */
    private val hasPfmPartial: Boolean = FeatureFlags.isSdsfApiAccountEnabled()

    /**
     * Every read and write made through getDefaultCache, such as the periods, the settings, the
     * redirect flag and the init state, goes to StringCache.
     */
    override fun getDefaultCache(): AnalyticsStore = StringCache

    /**
     * Empties the cache of every registered validator, not only PFM entries; setPfmActivated calls
     * it when the toggle answers with a UserMaintenanceState.
     */
    fun clearAllCaches() = ValidatorRegistry.getValidators().forEach { it.cache.clear() }

    /**
     * Removes only keys that are TransactionFilter instances from each validator cache, so plain
     * StreamKey entries such as the settings or the selected period survive. Called after a
     * successful account selection update and after a rule change.
     */
    private fun clearPfmEntries() {
        ValidatorRegistry.getValidators().forEach { cache ->
            val entries = cache.cache.snapshot()
            val filtered = entries.filterKeys { it is TransactionFilter }
            filtered.keys.forEach { cache.cache.remove(it) }
        }
    }

    /**
     * Picks its source in order: the partial-API stats when hasPfmPartial is set, else the cached
     * account matching the given one, else the sum over every selected cached account. Missing
     * stats give 0, and an empty account cache gives 0 from the sum.
     */
    fun countNotPointedOperations(account: BankConnectionInfo?): Int {
        return when {
            hasPfmPartial -> AccountsLoader().loadAccountStats()?.notCheckedTransactionCount ?: 0
            // findAccount falls back to the passed object when no cached account has the same
            // webid, so the caller then gets that object's own counter.
            account != null -> PfmRepository().findAccount(account).notPointedOperationsCount
            else -> PfmRepository().loadAccounts()
                .filter { it.isSelected }
                .sumOf { it.notPointedOperationsCount }
        }
    }

    /**
     * Matches by webid only; two accounts with a null webid also match each other.
     */
    private fun findAccount(account: BankConnectionInfo): BankConnectionInfo {
        return loadAccounts().find { it.webid == account.webid } ?: account
    }

    /**
     * Reads every entry filed under PFM_ACCOUNTS_CACHE_ID, which pfmAccounts fills through
     * withCache, and flattens their account lists. Each entry must be an AccountList or the cast
     * fails. Callers such as checkAllTransactions, checkTransaction and saveSettings change fields
     * on the returned accounts in place.
     */
    private fun loadAccounts(): List<BankConnectionInfo> {
        val raw = getCachedEntries("PFM_ACCOUNTS_CACHE_ID")
        return raw.map { it as AccountList<BankConnectionInfo> }
            .flatMap { it.accounts }
            .filterIsInstance<BankConnectionInfo>()
    }

    /**
     * Stored as a Pair under a fixed StreamKey in the default cache; the as? cast yields null when
     * nothing, or something other than a Pair, is stored there.
     */
    var customPeriod: Pair<CalendarTime?, CalendarTime?>?
        get() = getDefaultCache().cache.get(StreamKey("PFM_CUSTOM_PERIOD_CACHE_ID")) as? Pair<CalendarTime?, CalendarTime?>
        set(range) {
            // A null range leaves the previous one in place.
            if (range != null) {
                getDefaultCache().cache.put(StreamKey("PFM_CUSTOM_PERIOD_CACHE_ID"), range)
            }
        }

    /**
     * Falls back to ONE_MONTH when nothing is stored. Unlike customPeriod the getter uses a plain
     * nullable cast, so a value of another type under this key makes the cast fail.
     */
    var selectedPeriod: PeriodOption
        get() = (getDefaultCache().cache.get(StreamKey("PFM_SELECTED_PERIOD_CACHE_ID")) as PeriodOption?) ?: PeriodOption.ONE_MONTH
        set(type) {
            getDefaultCache().cache.put(StreamKey("PFM_SELECTED_PERIOD_CACHE_ID"), type)
        }

    /**
     * Extends pfmStatus by one step: an activated PfmState is replaced by the API configuration
     * stream, while an inactive state, another success payload or any non-success result is
     * re-emitted unchanged as a single value.
     */
    fun getStatus(): Observable<ApiResult> {
        return PfmRepository().pfmStatus().observable.flatMap { result ->
            if (result is SuccessResult) {
                when (val response = result.response) {
                    is PfmState -> {
                        // takeIf yields null for an inactive state, which drops to the elvis
                        // branch and re-emits the original result.
                        response.takeIf { it.isActivated }
                            ?.let { getApiConfiguration() }
                            ?: Observable.just<ApiResult>(result)
                    }
                    else -> Observable.just<ApiResult>(result)
                }
            } else {
                Observable.just<ApiResult>(result)
            }
        }
    }

    /**
     * Sends the INIT toggle through getRequestFor, maps each result with FeatureFallback and
     * caches it under PFM_INIT_CACHE_ID, the same entry that shouldShowSetup, readInitState and
     * readInitCache read or write.
     */
    fun initStream(): CachedRequest {
        val streamKey = StreamKey("PFM_INIT_STREAM_ID")
        val cacheKey = StreamKey("PFM_INIT_CACHE_ID")

        val source = getRequestFor(PfmProvider.ToggleMode.INIT)
            .map { it as ApiResult }
            .map(FeatureFallback)

        return CachedRequest(
            streamKey,
            withCache(cacheKey, source)
        )
    }

    /**
     * The pfmId only varies the stream key, so pfmStatus("42") uses PFM_STATUS_STREAM_ID42 and a
     * null id gives PFM_STATUS_STREAM_IDnull; the data comes from a new initStream mapped by
     * PfmFeatureWrapper in both cases.
     */
    fun pfmStatus(pfmId: String? = null): CachedRequest {
        val streamKey = TransactionFilter("PFM_STATUS_STREAM_ID$pfmId")
        val wrapped = PfmRepository().initStream().observable.map(PfmFeatureWrapper)
        return CachedRequest(streamKey, wrapped)
    }

    /**
     * combineLatest emits once both status and settings have produced a value, and again on every
     * later value from either one, each pair going through mergeStatus.
     */
    fun pfmStatusAndSettings(pfmId: String? = null): CachedRequest {
        val first = pfmStatus(pfmId).buildObservable()
        val second = settingsStream().buildObservable()
        val key = TransactionFilter("PFM_STATUS_AND_SETTINGS_STREAM_ID$pfmId")
        return CachedRequest(key, Observable.combineLatest(first, second, ::mergeStatus))
    }

    /**
     * Two successes give a Pair of PfmState and AnalysisSettings, and the casts fail on other
     * payloads. If neither is an error but they are not both successes, for example a success
     * beside an EmptyResult, the answer is EmptyResult. Otherwise a status error is returned ahead
     * of a settings error.
     */
    private fun mergeStatus(statusResult: ApiResult, settingsResult: ApiResult): ApiResult {
        return when {
            statusResult is SuccessResult && settingsResult is SuccessResult -> {
                val state = statusResult.response as PfmState
                val settings = settingsResult.response as AnalysisSettings
                SuccessResult(state to settings)
            }
            statusResult !is ErrorResult && settingsResult !is ErrorResult -> EmptyResult()
            else -> if (statusResult is ErrorResult) statusResult else settingsResult
        }
    }

    /**
     * With the postbox flag off it emits one SuccessResult(false) and makes no request; with it
     * on, each init result is mapped by CheckingStateMapper.
     */
    fun getMergedSettings(): Observable<ApiResult> {
        return if (FeatureFlags.isPostboxEnabled(true)) {
            initStream().observable.map { CheckingStateMapper(it) }
        } else {
            Observable.just<ApiResult>(SuccessResult(false))
        }
    }

    /**
     * Reads only what is already cached under PFM_INIT_CACHE_ID and makes no request, so it
     * returns false until a PfmSource is stored there. Only the first entry counts: if it is not a
     * PfmSource the state is null, even when a later entry is one.
     */
    fun shouldShowSetup(): Boolean {
        val state = getCachedEntries("PFM_INIT_CACHE_ID").map { it as? PfmSource }
            .firstOrNull()?.let { PfmState(it) }

        // Setup shows only when the status is not hidden and the feature is not yet initialized;
        // when the onboarding component flag is on, the status must also be PFM_ENABLED, so
        // onboarding on with any other status gives false.
        return state != null &&
            state.status != AppConfiguration.PfmStatus.PFM_HIDDEN &&
            !state.isInitialized &&
            !(FeatureFlags.isDisplayOnboardingComponentEnabled() && state.status != AppConfiguration.PfmStatus.PFM_ENABLED)
    }

    /**
     * Maps each pfmStatus result through FeatureVisibilityMapper and, unlike getStatus, does not
     * chain getApiConfiguration after an activated state.
     */
    fun getInitStatus(): Observable<ApiResult> {
        return pfmStatus().observable.map { FeatureVisibilityMapper(it) }
    }

    /**
     * Pairs the operation counts with the preferences returned by enrollCategory, both on the io
     * scheduler. With the preferences flag off it pairs the counts with a single ErrorResult,
     * which mergeHomeState turns into hasSeenTuto being true.
     */
    fun getHomeState(): Observable<ApiResult> {
        val counts = PfmRepository().operationCounts().subscribeOn(Schedulers.io())
        val preferences = if (FeatureFlags.isPreferencesEnabled()) {
            PushEnrollmentRepository().enrollCategory("B01").observable.subscribeOn(Schedulers.io())
        } else {
            Observable.just<ApiResult>(ErrorResult())
        }
        return Observable.combineLatest(counts, preferences) { countsResult: ApiResult, preferencesResult: ApiResult ->
            mergeHomeState(countsResult, preferencesResult)
        }
    }

    /**
     * Needs a successful count. With successful preferences, the tutorial flag comes from the
     * first item of the first preference group and is false when any level is missing; with a
     * preference error the tutorial counts as seen. Any other mix, including a count error, gives
     * EmptyResult, so that error is not passed on.
     */
    private fun mergeHomeState(countsResult: ApiResult, preferencesResult: ApiResult): ApiResult {
        // A null environment gives a null uniqueId, which the redirect keys embed as the text
        // null.
        val uniqueId = SessionManager2.environment?.uniqueId
        return when {
            countsResult is SuccessResult && preferencesResult is SuccessResult -> {
                val counts = countsResult.response as? OperationCounts
                val preferences = preferencesResult.response as PushPreferencesResponse
                val hasSeenTuto = preferences.preferences?.firstOrNull()
                    ?.preferenceItems?.firstOrNull()
                    ?.hasSeenTuto() == true
                // The redirect flag is read before setRedirectedToSpid stores it, so the first
                // full success for a uniqueId reports false and every later one reports true; the
                // preference-error branch only reads the flag and never sets it.
                val result = SuccessResult(PfmAccountsState(counts, hasSeenTuto, hasBeenRedirectedToSpid(uniqueId)))
                setRedirectedToSpid(uniqueId)
                result
            }
            countsResult is SuccessResult && preferencesResult is ErrorResult -> {
                val counts = countsResult.response as? OperationCounts
                SuccessResult(PfmAccountsState(counts, true, hasBeenRedirectedToSpid(uniqueId)))
            }
            else -> EmptyResult()
        }
    }

    private fun setRedirectedToSpid(uniqueId: String?) {
        getDefaultCache().cache.put(StreamKey("PFM_HAS_BEEN_REDIRECTED_TO_SPID$uniqueId"), true)
    }

    /**
     * No stored value, or a value that is not a Boolean, gives false.
     */
    private fun hasBeenRedirectedToSpid(uniqueId: String?): Boolean {
        return (getDefaultCache().get("PFM_HAS_BEEN_REDIRECTED_TO_SPID$uniqueId") as? Boolean) ?: false
    }

    /**
     * Returns the PfmFeatures held under the init key, or a new default PfmFeatures when the entry
     * is missing or of another type.
     */
    private fun readInitState(): PfmFeatures {
        val cached = getDefaultCache().cache.get(StreamKey("PFM_INIT_CACHE_ID"))
        return (cached as? PfmFeatures) ?: PfmFeatures()
    }

    /**
     * Writes the given source under the init key, replacing whatever initStream cached there;
     * shouldShowSetup and readInitState then read this value.
     */
    private fun readInitCache(source: PfmSource) {
        getDefaultCache().cache.put(StreamKey("PFM_INIT_CACHE_ID"), source)
    }

    /**
     * Sends ENABLE or DISABLE, updates caches as a side effect of each success, then maps the
     * success into a state for the caller. The request is returned through StreamCache.invalidate
     * together with the active keys chosen below.
     */
    fun setPfmActivated(activate: Boolean): CachedRequest {
        val mode = if (activate) PfmProvider.ToggleMode.ENABLE else PfmProvider.ToggleMode.DISABLE
        val toggled = getRequestFor(mode)
            .doOnNext { result ->
                if (result is SuccessResult) {
                    when (val response = result.response) {
                        is PfmFeatures -> {
                            // A PfmFeatures reply only flips isPfmActivated on the cached init
                            // state and stores that object back; the reply's own fields are not
                            // stored.
                            readInitState().apply {
                                services.isPfmActivated = activate
                                readInitCache(this)
                            }
                        }
                        is UserMaintenanceState -> {
                            // A UserMaintenanceState reply empties every validator cache first, so
                            // the reply is the only entry left under the init key.
                            clearAllCaches()
                            readInitCache(response)
                        }
                    }
                    // Runs after either branch and also for other success payloads, so every
                    // successful toggle clears the notification fragment entries and marks the
                    // screen ready.
                    NotificationRepository().clearFragmentEntries()
                    ScreenTracker.markReady()
                }
            }
            .map { result ->
                if (result is SuccessResult) {
                    // A PfmSource payload becomes a PfmState; any other payload is replaced by the
                    // init state, which for each item the doOnNext step above has already written
                    // before map runs.
                    val state = if (result.response is PfmSource) {
                        SuccessResult(PfmState(result.response as PfmSource))
                    } else {
                        SuccessResult(readInitState())
                    }
                    state
                } else {
                    result
                }
            }

        val streamKey = StreamKey("PFM_UPDATE_STATUS_STREAM_ID")
        val cloned = CachedRequest(streamKey, toggled)
        // The keys are copied with toList first, then only TransactionFilter keys that are not
        // NestedRecord are kept for invalidation.
        val activeKeys = StreamCache.activeStreams.keys.toList().filterIsInstance<TransactionFilter>()
        val filtered = activeKeys.filter { it !is NestedRecord }
        return StreamCache.invalidate(cloned, filtered)
    }

    fun updatePfmStatus(pfmId: String): CachedRequest {
        // This shares PFM_UPDATE_STATUS_STREAM_ID with setPfmActivated and runs
        // WebIdRefetch only after the activation stream.
        val updated = setPfmActivated(true).buildObservable().flatMap(WebIdRefetch(pfmId))
        val streamKey = StreamKey("PFM_UPDATE_STATUS_STREAM_ID")
        val request = CachedRequest(streamKey, updated)
        // Chooses the same keys as setPfmActivated: active TransactionFilter keys other than
        // NestedRecord.
        val activeKeys = StreamCache.activeStreams.keys.toList().filterIsInstance<TransactionFilter>()
        val allowed = activeKeys.filterNot { it is NestedRecord }
        return StreamCache.invalidate(request, allowed)
    }

    /**
     * Builds the provider request for one toggle mode and records the settings carried by a
     * PfmSource reply before passing every result on unchanged.
     */
    private fun getRequestFor(mode: PfmProvider.ToggleMode): Observable<ApiResult> {
        // The categories version is null until PFM_INIT_CATEGORIES_VERSION has been stored; every
        // result, success or not, also goes through CategoriesVersionStore after the settings
        // step.
        return PfmProvider.create(FeatureFlags.isSdsfApiAccountEnabled(), getCategoriesVersion(), mode)
            .map { result ->
                // Keeps the settings derived from the PFM status in the default cache
                if (result is SuccessResult && result.response is PfmSource) {
                    val settingsCache = getDefaultCache().cache
                    val settingsKey = StreamKey("PFM_SETTINGS_ID")
                    val source = result.response as PfmSource
                    val carbonActivated = FeatureFlags.isCarbonFootprintEnabled() && source.isCarbonEstimationEnabled
                    val checkingActivated = source.isCheckingEnabled
                    val categorizationMode = source.defaultRange
                    // This writes under PFM_SETTINGS_ID, the same key that settingsStream and
                    // saveSettings use with withCache. Every status fetch therefore refreshes
                    // the settings entry. Carbon counts as activated only when both the feature
                    // flag and the source say so.
                    settingsCache.put(settingsKey, AnalysisSettings(checkingActivated, carbonActivated, categorizationMode))
                }
                result
            }
            .doOnNext(CategoriesVersionStore)
    }

    /**
     * With the cards flag off it emits one empty SuccessResult and makes no request; otherwise it
     * combines status and counts on the io scheduler, and mergeSettings turns each pair into the
     * card list.
     */
    fun getSettingsStatus(): Observable<ApiResult> {
        return when {
            !FeatureFlags.isPfmCardsEnabled() -> Observable.just<ApiResult>(SuccessResult())
            else -> Observable.combineLatest(
                pfmStatus().observable.subscribeOn(Schedulers.io()),
                operationCounts().subscribeOn(Schedulers.io()),
                this::mergeSettings
            )
        }
    }

    /**
     * The list always has two slots, expenses first and counter second, and either may be null,
     * e.g. listOf(null, counter) when no maintenance message is set. A status error is returned
     * ahead of a count error, and any other non-success mix gives EmptyResult.
     */
    private fun mergeSettings(first: ApiResult, second: ApiResult): ApiResult {
        return when {
            first is SuccessResult && second is SuccessResult -> {
                val state = first.response as PfmState
                val counts = second.response as OperationCounts

                // The expenses card appears only when maintenanceMessage2 is set, although its
                // text comes from state.description.
                val expensesItem = if (state.pfmInit.maintenanceMessage2 != null) {
                    buildExpensesItem(state)
                } else {
                    null
                }

                // Activated with at least one counter above 0 gives the counter card, e.g. 0 to
                // categorize and 3 unchecked still qualifies; activated with both at 0 gives no
                // card.
                val hasItems = counts.toCategorizeOperationsCount > 0 ||
                    counts.uncheckedOperationsCount > 0

                val counterItem = when {
                    state.isActivated && hasItems -> buildCounterItem(
                        counts.toCategorizeOperationsCount,
                        counts.uncheckedOperationsCount
                    )
                    // The setup card needs its flag on and a state that is neither activated nor
                    // initialized.
                    FeatureFlags.isPfmSetupCardEnabled() &&
                        !state.isActivated &&
                        !state.isInitialized -> buildCounterSettingsItem()
                    else -> null
                }

                SuccessResult(listOf(expensesItem, counterItem))
            }
            first is ErrorResult -> first
            second is ErrorResult -> second
            else -> EmptyResult()
        }
    }

    /**
     * Marked IMPORTANT and new, with no link, unlike the two counter cards.
     */
    private fun buildExpensesItem(state: PfmState): Notification {
        val title = StringResources.getString(R.string.pfm_settings_expenses_analysis)
        val description = state.description

        return Notification(
            priority = Emphasis.IMPORTANT,
            isNative = true,
            isNew = true,
            date = DateValue(),
            content = description,
            title = title
        )
    }

    /**
     * Makes one text per non-zero counter: the singular string for 1, the template filled with the
     * number above 1. With both present they fill the multiple template, e.g. 2 and 1 give the
     * many-to-categorize text beside the one-unchecked text; with one present it fills the single
     * template.
     */
    private fun buildCounterItem(toCategorize: Int, unchecked: Int): Notification {
        val categorizeText = when {
            toCategorize == 1 -> StringResources.getString(R.string.counter_settings_one_operation_to_categorize)
            toCategorize > 1 -> Localizer.get(R.string.counter_settings_many_operations_to_categorize)
                .with("number", toCategorize)
                .build()
            else -> null
        }

        val uncheckedText = when {
            unchecked == 1 -> StringResources.getString(R.string.counter_settings_unchecked_1_operations)
            unchecked > 1 -> Localizer.get(R.string.counter_settings_earning_s)
                .with("number", unchecked)
                .build()
            else -> null
        }

        val uncheckedCounter = when {
            categorizeText != null && uncheckedText != null -> Localizer.get(R.string.counter_settings_multiple_ops)
                .with("counterToCategorize", categorizeText)
                .with("counterUnchecked", uncheckedText)
                .build()
            else -> Localizer.get(R.string.counter_settings_single_ops)
                .with("counter", categorizeText ?: uncheckedText)
                .build()
        }

        val title = StringResources.getString(R.string.counter_settings_key_1_categorize)
        val description = uncheckedCounter.toString()

        // The only card marked EXPOSED and the only one linking to the filtered operations screen.
        return Notification(
            priority = Emphasis.EXPOSED,
            isNative = true,
            isNew = false,
            date = DateValue(),
            content = description,
            title = title,
            link = Link(LinkScheme.PFM_FILTERED_OPERATIONS.scheme, Link.LinkType.NATIVE)
        )
    }

    /**
     * Links to the expenses screen and, unlike the other two cards, passes no date.
     */
    private fun buildCounterSettingsItem(): Notification {
        val title = StringResources.getString(R.string.counter_settings_settings)
        val description = StringResources.getString(R.string.counter_settings_description)

        return Notification(
            priority = Emphasis.DEFAULT,
            isNative = true,
            isNew = false,
            title = title,
            content = description,
            link = Link(LinkScheme.EXPENSES.scheme, Link.LinkType.NATIVE)
        )
    }

    /**
     * Loads one page of transactions filtered by unchecked and toCategorize. A hot request gets a
     * TransactionFilter key shared by every offset of the same filter pair, carrying the flags set
     * in buildFilteredOperationsKey; a cold one gets a plain StreamKey that embeds the raw offset
     * string.
     */
    fun filteredOperationsStream(
        hot: Boolean,
        offset: String?,
        unchecked: Boolean?,
        toCategorize: Boolean?
    ): CachedRequest {
        // A missing or non-numeric offset such as "abc" becomes null, so pfmTransactions gets no
        // offset while a cold key still contains abc.
        val offsetValue: Int? = if (offset != null) {
            try {
                Integer.parseInt(offset)
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }

        var operations = PfmRepository().pfmTransactions(
            offset = offsetValue,
            unchecked = unchecked,
            toCategorize = toCategorize
        ).observable

        // With a single active filter, the page gets the matching counter
        if (unchecked == true && toCategorize == false || unchecked == false && toCategorize == true) {
            // For example unchecked true with toCategorize false takes the unchecked count; both
            // true, both false or any null leaves the page without a total from this step.
            operations = Observable.combineLatest(
                operationCounts().subscribeOn(Schedulers.io()),
                operations.subscribeOn(Schedulers.io())
            ) { countsResult: ApiResult, pageResult: ApiResult ->
                mergeFilteredCount(unchecked, countsResult, pageResult)
            }
        }

        val key = if (hot) {
            buildFilteredOperationsKey(unchecked, toCategorize)
        } else {
            StreamKey("PFM_FILTERED_OPERATIONS_LIST_STREAM_ID $unchecked $toCategorize $offset")
        }
        return CachedRequest(key, operations)
    }

    /**
     * Writes totalCount on the page object itself before wrapping it; unchecked other than true
     * selects the to-categorize count. A count error is returned ahead of a page error.
     */
    private fun mergeFilteredCount(unchecked: Boolean?, countsResult: ApiResult, pageResult: ApiResult): ApiResult {
        return when {
            countsResult is SuccessResult && pageResult is SuccessResult -> {
                val counts = countsResult.response as OperationCounts
                val page = pageResult.response as CountedOperationsPage
                page.totalCount =
                    if (unchecked == true) counts.uncheckedOperationsCount else counts.toCategorizeOperationsCount
                SuccessResult(page)
            }
            countsResult is ErrorResult -> countsResult
            pageResult is ErrorResult -> pageResult
            else -> EmptyResult()
        }
    }

    /**
     * Chains from pfmStatus: a success that is not an activated PfmState yields a zero
     * OperationCounts, a non-success passes through, and an activated state is counted through
     * AccountsLoader when hasPfmPartial is set or through pfmAccounts otherwise.
     */
    private fun operationCounts(): Observable<ApiResult> {
        return pfmStatus().observable.flatMap { result ->
            if (result is SuccessResult) {
                val state = result.response as? PfmState
                if (state != null && state.isActivated) {
                    if (hasPfmPartial) {
                        AccountsLoader().summarizeStats(state.isSelected)
                    } else {
                        // The aggregation setting of the init data decides triggerSilentCount, and
                        // on success the count reads loadAccounts from the cache rather than the
                        // emitted value.
                        pfmAccounts(triggerSilentCount = state.pfmInit.isAggregationEnabled).observable
                            .map { accounts ->
                                if (accounts is SuccessResult) countOperations(loadAccounts()) else accounts
                            }
                    }
                } else {
                    Observable.just<ApiResult>(SuccessResult(OperationCounts()))
                }
            } else {
                Observable.just<ApiResult>(result)
            }
        }
    }

    /**
     * To-categorize counts are summed over every account given, selected or not, e.g. 1, 0 and 4
     * give 5.
     */
    internal fun countOperations(accounts: List<BankConnectionInfo>): SuccessResult {
        var unchecked = 0
        val toCategorize = accounts.sumOf { it.notCategorizedOperationsCount }
        // With checking on no account, unchecked stays 0. Otherwise the counts are summed, so
        // accounts with 2 and 3 give 5.
        if (accounts.any { it.hasChecking }) {
            unchecked = accounts.sumOf { it.notPointedOperationsCount }
        }
        return SuccessResult(OperationCounts(toCategorize, unchecked))
    }

    /**
     * Fetches accounts either through the partial API's stats-date request or through a
     * synchronization, normalizes them, caches them under PFM_ACCOUNTS_CACHE_ID for loadAccounts,
     * and pairs each account result with the latest settings through AggregationMerge.
     */
    fun pfmAccounts(loadAll: Boolean = false, triggerSilentCount: Boolean): CachedRequest {
        val streamKey = TransactionFilter("PFM_ACCOUNT_STREAM_ID")
        val cacheKey = TransactionFilter("PFM_ACCOUNTS_CACHE_ID")

        val accountsFetch = if (hasPfmPartial) {
            // The account-ready mark is set as soon as this request is built, before anything has
            // been fetched.
            ScreenTracker.setAccountReady(true)
            StatsDateRequest(TodayProvider.getToday()).getEvents().map { AccountResponseMapper(true).map(it) }
        } else {
            // loadAll only matters on the synchronization path; the partial path ignores it.
            val mode = if (loadAll) SynchronizeRequest.SynchronizeMode.ALL else SynchronizeRequest.SynchronizeMode.DEFAULT
            SynchronizeRequest(mode, TodayProvider.getToday(), triggerSilentCount).getEvents()
        }

        val normalized = accountsFetch
            .map(AccountsListNormalizer)

        val accountsSource = withCache(cacheKey, normalized)
            .subscribeOn(Schedulers.io())

        val settingsSource = settingsStream()
            .observable
            .subscribeOn(Schedulers.io())

        val zipped = Observable.combineLatest(
            accountsSource,
            settingsSource,
            AggregationMerge(triggerSilentCount)
        )

        return CachedRequest(streamKey, zipped)
    }

    /**
     * The stream key and cache key are both PFM_SETTINGS_ID, and RequestSync goes through
     * apiRequest like every other REST call here.
     */
    fun settingsStream(): CachedRequest {
        val streamKey = StreamKey("PFM_SETTINGS_ID")
        val source = withCache(StreamKey("PFM_SETTINGS_ID"), apiRequest(RequestSync))
        return CachedRequest(streamKey, source)
    }

    /**
     * Cached in AccountCache rather than the default cache, like categoriesStream, and returned as
     * a bare Observable instead of a CachedRequest.
     */
    fun bankConnections(): Observable<ApiResult> {
        val streamKey = StreamKey("BANK_CONNECTIONS_CACHE_ID")
        return withCache(streamKey, apiRequest(RequestRefresh), AccountCache)
    }

    fun setAccountSelected(account: BankConnectionInfo, isSelected: Boolean): CachedRequest {
        // A null webid is sent as an empty string.
        return updateAccountSelection(account.webid.orEmpty(), isSelected)
    }

    /**
     * After a successful update every TransactionFilter cache entry is dropped, and the request is
     * invalidated with all active TransactionFilter keys plus the notification fragment stream
     * key.
     */
    fun updateAccountSelection(webid: String, isSelected: Boolean): CachedRequest {
        val streamKey = StreamKey("PFM_ACCOUNTS_SELECTION_UPDATE_STREAM_ID")

        val request = if (hasPfmPartial) {
            apiRequest(WebSelectionUpdate(webid, isSelected))
        } else {
            AccountUpdateRequest(webid, isSelected).getEvents()
        }.map { result ->
            if (result is SuccessResult) clearPfmEntries()
            result
        }

        val cached = CachedRequest(streamKey, request)
        val activeKeys = StreamCache.activeStreams.keys.toList()
            .filter { key ->
                key is TransactionFilter || key.id == NotificationRepository().streamIdForFragment()
            }

        return StreamCache.invalidate(cached, activeKeys)
    }

    /**
     * Sends one update per checkable item on io and waits for all of them, since combineLatest
     * emits only after every task has produced a value. Any success clears TransactionFilter
     * entries on each emission; any EmptyResult makes the whole result empty.
     */
    fun updateAccountSelections(selections: ArrayList<CheckableListItem>): CachedRequest {
        val tasks = selections.map { checkable ->
            val account = checkable.payload as BankConnectionInfo

            val request = if (hasPfmPartial) {
                apiRequest(AccountCheckedInvoker(account, checkable))
            } else {
                val webid = account.webid.orEmpty()
                AccountUpdateRequest(webid, checkable.isChecked()).getEvents()
            }

            request
                .map(AccountSelection(account, checkable))
                .subscribeOn(Schedulers.io())
        }

        val combined = Observable.combineLatest(tasks) { results: Array<Any> ->
            val filterSelections = results.filterIsInstance<SuccessResult>()
            if (filterSelections.any()) clearPfmEntries()
            val error = results.any { it is EmptyResult }

            if (error) {
                EmptyResult()
            } else {
                val failure = results.filterIsInstance<ErrorResult>().firstOrNull()
                // One success beside one ErrorResult gives a SuccessResult carrying that error's
                // returnMessage, so a partial failure is reported inside a success; with no
                // failure the payload is null.
                SuccessResult(failure?.returnMessage)
            }
        }

        val streamKey = StreamKey("PFM_ACCOUNTS_SELECTION_UPDATE_STREAM_ID")
        val request = CachedRequest(streamKey, combined)

        val activeKeys = StreamCache.activeStreams.keys.toList()
            .filter { it is TransactionFilter || it.id == NotificationRepository().streamIdForFragment() }

        return StreamCache.invalidate(request, activeKeys)
    }

    /**
     * Month "M" picks encDateM and every other value picks encDateM1; a missing date gives one
     * ErrorResult. The filtered cards are cached per month and per account webid.
     */
    fun cardsForMonth(month: String, account: BankConnectionInfo): Observable<out ApiResult> {
        val encDate = if (month == "M") {
            account.encDateM
        } else {
            account.encDateM1
        }

        return encDate?.let {
            val streamKey = TransactionFilter("PFM_CARDS_CACHE_ID month $month account ${account.webid}")
            // filterCardsByMonth also writes each matching card's amount, so this call changes the
            // account's own cards.
            val filteredCards = filterCardsByMonth(account.cardsList, it)
            withCache(streamKey, Observable.just<ApiResult>(SuccessResult(CardList(ArrayList<BankAccount>(filteredCards)))))
        } ?: Observable.just<ApiResult>(ErrorResult())
    }

    /**
     * On success it zeroes the unchecked counters locally, marks every cached unchecked
     * transaction of the account as checked, then publishes REFRESH to label-notified streams and
     * the notification fragment streams. A null account applies to all selected accounts and all
     * cached transactions.
     */
    fun checkAllTransactions(account: BankConnectionInfo?): CachedRequest {
        val webid = account?.webid
        val streamKey = StreamKey("PFM_CHECK_ALL_STREAM_ID $webid")

        val request = apiRequest(AccountAttach(account)).map { result ->
            if (result is SuccessResult) {
                if (hasPfmPartial) {
                    val stats = AccountsLoader().loadAccountStats()
                    stats?.notCheckedTransactionCount = 0
                } else {
                    // Only selected accounts are zeroed, and the webid test is skipped when
                    // account is null.
                    loadAccounts()
                        .filter { it.isSelected && (account == null || account.webid == it.webid) }
                        .forEach { it.notPointedOperationsCount = 0 }
                }

                // Every entry under PFM_TRANSACTIONS_CACHE_ID must be PaginatedOperations or the
                // cast fails; getTransactionsById uses as? with an empty fallback instead.
                val transactions = getCachedEntries("PFM_TRANSACTIONS_CACHE_ID")
                    .map { it as PaginatedOperations }
                    .flatMap { it.operations }
                    .filterIsInstance<CarbonTransaction>()
                    .filter { account == null || it.belongsToAccount(account) }

                // Only transactions that change get checkedStateHasChangedSinceLastDisplay, so
                // already checked ones keep their flag.
                transactions.filter { !it.isChecked }.forEach { op ->
                    op.checkedStateHasChangedSinceLastDisplay = true
                    op.isChecked = true
                }

                val keys = ArrayList<StreamKey>(
                    TransactionFilter.filterByNotifiedLabelChanges(StreamCache.activeStreams.keys.toList())
                )
                val notifications = StreamCache.activeStreams.keys.toList().filter {
                    it.id == NotificationRepository().streamIdForFragment()
                }
                keys.addAll(ArrayList(notifications))

                StreamCache.publishResult(StateResult(RefreshState.REFRESH), keys)
            }
            result
        }

        return CachedRequest(streamKey, request)
    }

    /**
     * Keeps cards that have an outstanding with the same month and year as the target. A card with
     * two matching outstandings is added twice and keeps the amount of the last one.
     */
    private fun filterCardsByMonth(
        cards: ArrayList<BankAccount>,
        month: DateValue
    ): ArrayList<OrderReference> {
        val result = arrayListOf<OrderReference>()

        cards.forEach { card ->
            card.outstandings.forEach { billingDate ->
                val billingMonth = DateFormatter.getMonth(billingDate.getMonth())
                val billingYear = DateFormatter.getYear(billingDate.getMonth())
                val targetMonth = DateFormatter.getMonth(month)
                val targetYear = DateFormatter.getYear(month)

                if (billingMonth == targetMonth && billingYear == targetYear) {
                    // The amount is written onto the card object itself, replacing what it held.
                    card.amount = billingDate.getAmount()
                    // Every card with a matching outstanding must be an OrderReference, or this cast
                    // throws.
                    result.add(card as OrderReference)
                }
            }
        }

        return result
    }

    fun categoriesStream(): CachedRequest {
        val useCached = getCategoriesVersion() == SecurePreferences.get(
            "PFM_REST_CATEGORIES_VERSION",
            TypeToken.get(String::class.java),
            "-1"
        )
        // With menu cards off the language check is skipped; with it on, a missing stored language
        // never equals the locale language.
        val useCachedLang = if (FeatureFlags.isMenuCardsEnabled()) {
            AppContext.getLocale().language == SecurePreferences.get(
                "PFM_REST_LANGUAGE",
                TypeToken.get(String::class.java),
                null
            )
        } else {
            true
        }

        val categoriesType = TypeToken.getParameterized(ArrayList::class.java, Category::class.java)
        if (useCached && useCachedLang) {
            SecurePreferences.getValue("PFM_REST_CATEGORIES", categoriesType, null)
        }

        val streamKey = StreamKey("PFM_CATEGORIES_STREAM_ID")
        val cacheKey = StreamKey("PFM_CATEGORIES_CACHE_ID")

        // Every fetch goes to the API. On success each category gets its gradient colors, then the
        // version, the list and the language are stored in SecurePreferences for the checks above.
        val fetch = apiRequest(RequestConnect)
            .map { result ->
                if (result is SuccessResult) {
                    val list = result.response as ArrayListHolder
                    val categories = list.objects as ArrayList<Category>
                    categories.forEach { category ->
                        val colorKey = if (category.isFinalCategory) category.parentId else category.id
                        val startColor = ColorRange.values().find { colorKey == it.name }?.colorStart ?: 129
                        val endColor = ColorRange.values().find { colorKey == it.name }?.colorEnd ?: 129

                        category.startColor = startColor
                        category.endColor = endColor
                    }

                    SecurePreferences.put("PFM_REST_CATEGORIES_VERSION", getCategoriesVersion())
                    SecurePreferences.put("PFM_REST_CATEGORIES", categories)
                    SecurePreferences.put("PFM_REST_LANGUAGE", AppContext.getLocale().getLanguage())

                    SuccessResult(ArrayListHolder(categories))
                } else {
                    result
                }
            }

        // Cached in AccountCache under PFM_CATEGORIES_CACHE_ID; several streams here combine with
        // it to attach Category objects by id.
        return CachedRequest(streamKey, withCache(cacheKey, fetch, AccountCache))
    }

    /**
     * Null until a value is stored under PFM_INIT_CATEGORIES_VERSION; categoriesStream compares it
     * with the version saved at its last fetch.
     */
    private fun getCategoriesVersion(): String? {
        return SecurePreferences.get(
            "PFM_INIT_CATEGORIES_VERSION",
            TypeToken.get(String::class.java),
            null
        )
    }

    /**
     * Builds one page of transactions and decorates it with categories and settings through
     * OperationsMerger. With useAccountOperations, hasPfmPartial and an account, it reads the
     * card's or account's own operation stream at the cursor; otherwise it sends
     * OperationQueryInvoker with all filters.
     */
    fun pfmTransactions(
        startPeriod: DeferMode? = null,
        endPeriod: DeferMode? = null,
        dateFrom: DateValue? = null,
        dateTo: DateValue? = null,
        category: Category? = null,
        account: BankConnectionInfo? = null,
        card: OrderReference? = null,
        month: String? = null,
        offset: Int? = null,
        unchecked: Boolean? = null,
        toCategorize: Boolean? = null,
        hot: Boolean = false,
        amountMin: Double? = null,
        amountMax: Double? = null,
        amount: Double? = null,
        label: String? = null,
        type: String = AnalysisMode.OPERATION.value,
        cursor: String? = null,
        useAccountOperations: Boolean = false
    ): CachedRequest {
        val key = if (hot) {
            PfmRepository().buildCategoryOperationsHotKey(category, unchecked, toCategorize)
        } else {
            // The cold stream key carries only the offset; the filters are told apart by the cache
            // key built below.
            TransactionFilter("PFM_CATEGORY_OPERATIONS_STREAM_ID $offset")
        }

        var accountOperations: Observable<out ApiResult>? = null
        if (useAccountOperations && hasPfmPartial && account != null) {
            accountOperations = if (card != null) {
                card.getPfmOperationsObservable(cursor, card.isForCurrentMonthMovement(month, account))
            } else {
                account.getPfmOperationsObservable(cursor)
            }
        }

        val operations = accountOperations ?: apiRequest(
            OperationQueryInvoker(
                amountMin,
                amountMax,
                startPeriod,
                endPeriod,
                dateFrom,
                dateTo,
                category,
                offset,
                account,
                card,
                month,
                unchecked,
                toCategorize,
                amount,
                label,
                type,
                this
            )
        )

        val merged = Observable.combineLatest(
            categoriesStream().observable.subscribeOn(Schedulers.io()),
            operations.subscribeOn(Schedulers.io()),
            settingsStream().observable.subscribeOn(Schedulers.io())
        ) { categories: ApiResult, page: ApiResult, settings: ApiResult ->
            OperationsMerger(categories, page, settings)
        }

        // offset.toString() turns a null offset into the text null inside the key.
        val cacheKey = buildTransactionsKey(
            category,
            account,
            card,
            month,
            offset.toString(),
            dateFrom,
            dateTo,
            unchecked,
            toCategorize,
            amountMin,
            amountMax,
            amount,
            label
        )

        val transactions = withCache(cacheKey, merged)

        return CachedRequest(key, transactions, false)
    }

    /**
     * Keeps at most two decimals with a dot separator whatever the locale and drops trailing
     * zeros, e.g. 12.5 gives 12.5, 3.456 gives 3.46 and 7.0 gives 7.
     */
    internal fun formatDecimal(value: Double): String {
        val symbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.'
        }
        val decimalFormat = DecimalFormat("#.##", symbols)
        return decimalFormat.format(value)
    }

    /**
     * Publishes REFRESH to the label-notified streams before the transaction stream is built.
     */
    fun refreshTransaction(transaction: CarbonTransaction): CachedRequest {
        StreamCache.publishResult(
            StateResult(RefreshState.REFRESH),
            TransactionFilter.filterByNotifiedLabelChanges(StreamCache.activeStreams.keys.toList())
        )
        return transactionStream(transaction)
    }

    /**
     * The steps run in order: StringCache entries for the category change are removed,
     * category-notified streams get REFRESH, the to-categorize counter may drop, then the update
     * stream is returned through invalidate with category-change keys.
     */
    fun updateTransactionCategory(
        oldCategory: Category?,
        newCategory: Category?,
        transaction: CarbonTransaction,
        isManual: Boolean
    ): CachedRequest {
        updateCategoryStats(oldCategory, newCategory, isManual)

        StreamCache.publishResult(
            StateResult(RefreshState.REFRESH),
            TransactionFilter.filterByNotifiedCategoryChanges(StreamCache.activeStreams.keys.toList())
        )

        // Only a move out of the to-categorize category lowers the counter by one, e.g. 4 becomes
        // 3; moving into it does not raise it.
        if (oldCategory?.isCategoryToCategorize == true &&
            newCategory?.isCategoryToCategorize == false
        ) {
            if (hasPfmPartial) {
                AccountsLoader().loadAccountStats()?.apply {
                    notCategorizedTransactionCount = notCategorizedTransactionCount - 1
                }
            } else {
                loadAccounts()
                    .find { transaction.belongsToAccount(it) }
                    ?.let {
                        it.notCategorizedOperationsCount =
                            it.notCategorizedOperationsCount - 1
                    }
            }

            NotificationRepository().clearFragmentEntries()
        }

        return StreamCache.invalidate(
            transactionStream(transaction),
            TransactionFilter.filterByCategoryChange(
                StreamCache.activeStreams.keys.toList(),
                oldCategory,
                transaction.category,
                isManual
            )
        )
    }

    fun updateTransactionDate(
        oldDate: DateValue?,
        newDate: DateValue?,
        transaction: CarbonTransaction
    ): CachedRequest {
        // With hasPfmPartial it skips cache cleanup and invalidation and returns the plain update
        // stream.
        return if (hasPfmPartial) {
            transactionStream(transaction)
        } else {
            updateDateStats(oldDate, newDate, transaction)

            StreamCache.invalidate(
                transactionStream(transaction),
                TransactionFilter.filterByAccountCardAndCategory(
                    StreamCache.activeStreams.keys.toList(),
                    oldDate,
                    newDate,
                    transaction
                )
            )
        }
    }

    /**
     * transaction.isChecked holds the new state: checked lowers the unchecked counter by one and
     * unchecked raises it, e.g. 5 becomes 4 when a transaction is checked.
     */
    fun checkTransaction(transaction: CarbonTransaction): CachedRequest {
        updateCheckedStats(transaction)

        if (!hasPfmPartial) {
            loadAccounts()
                .find { transaction.belongsToAccount(it) }
                ?.let {
                    it.notPointedOperationsCount =
                        it.notPointedOperationsCount + if (transaction.isChecked) -1 else 1
                }
        } else {
            AccountsLoader().loadAccountStats()?.apply {
                notCheckedTransactionCount =
                    notCheckedTransactionCount + if (transaction.isChecked) -1 else 1
            }
        }

        StreamCache.publishResult(
            StateResult(RefreshState.REFRESH),
            TransactionFilter.filterByNotifiedLabelChanges(StreamCache.activeStreams.keys.toList())
        )

        NotificationRepository().clearFragmentEntries()

        return StreamCache.invalidate(
            transactionStream(transaction),
            TransactionFilter.filterUnchecked(
                StreamCache.activeStreams.keys.toList(),
                transaction.isChecked
            )
        )
    }

    /**
     * Sends the update when the transaction has an id, or emits one ErrorResult otherwise;
     * CategoryMerge receives the cached copies that getTransactionsById has already updated.
     */
    private fun transactionStream(transaction: CarbonTransaction): CachedRequest {
        val cached = getTransactionsById(transaction)
        val updateRequests = transaction.id?.let {
            apiRequest(OperationAttach(it, transaction))
        } ?: Observable.just<ApiResult>(ErrorResult())

        val streamKey = TransactionFilter("PFM_UPDATE_TRANSACTION_STREAM_ID${transaction.id}")

        val combined = Observable.combineLatest(
            categoriesStream().observable.subscribeOn(Schedulers.computation()),
            updateRequests.subscribeOn(Schedulers.io()),
            CategoryMerge(cached)
        )

        return CachedRequest(streamKey, combined)
    }

    /**
     * Copies the user-editable fields from the given transaction onto every cached transaction
     * with the same id across all cached pages and returns them. Entries that are not
     * PaginatedOperations count as empty, and a null id matches cached transactions whose id is
     * also null.
     */
    private fun getTransactionsById(transaction: CarbonTransaction): List<CarbonTransaction> {
        return getCachedEntries("PFM_TRANSACTIONS_CACHE_ID")
            .map { it as? PaginatedOperations ?: PaginatedOperations(ArrayList()) }
            .flatMap { it.operations }
            .filterIsInstance<CarbonTransaction>()
            .filter { it.id == transaction.id }
            .onEach { cached ->
                cached.dateUser = transaction.dateUser
                cached.userLabel = transaction.userLabel
                cached.carbonFootprint = transaction.carbonFootprint
                cached.categoryId = transaction.categoryId
                cached.category = transaction.category
                cached.isChecked = transaction.isChecked
            }
    }

    private fun updateCheckedStats(transaction: CarbonTransaction) {
        // Removes matching StringCache entries only when the transaction is now unchecked;
        // checking one leaves the cache as it is.
        if (!transaction.isChecked) {
            TransactionFilter.filterUnchecked(
                StringCache.getCache().snapshot().keys.toList(),
                transaction.isChecked
            ).forEach {
                invalidateCacheEntry(it, StringCache)
            }
        }
    }

    private fun updateDateStats(
        oldDate: DateValue?,
        newDate: DateValue?,
        transaction: CarbonTransaction
    ) {
        // Equal dates, including both null, leave the cache untouched; otherwise entries matched
        // by account, card and category are removed from StringCache.
        if (oldDate != newDate) {
            TransactionFilter.filterByAccountCardAndCategory(
                StringCache.getCache().snapshot().keys.toList(),
                oldDate,
                newDate,
                transaction
            ).forEach {
                invalidateCacheEntry(it, StringCache)
            }
        }
    }

    private fun updateCategoryStats(
        oldCategory: Category?,
        newCategory: Category?,
        isManual: Boolean
    ) {
        // Categories are compared with equals; a change removes the StringCache entries matched
        // for the old and new category and the manual flag.
        if (oldCategory != newCategory) {
            TransactionFilter.filterByCategoryChange(
                StringCache.getCache().snapshot().keys.toList(),
                oldCategory,
                newCategory,
                isManual
            ).forEach {
                invalidateCacheEntry(it, StringCache)
            }
        }
    }

    /**
     * Missing period bounds and category id are sent as empty strings, while the cache key embeds
     * the text null for missing dates. PfmPeriodAssign(period) maps each value that leaves
     * withCache.
     */
    fun getPeriodStat(period: PeriodRange?, categoryId: String?): CachedRequest {
        val merged = categoriesStream().observable.subscribeOn(Schedulers.io())

        val beginDate = period?.dateStart?.formatShortDate() ?: ""
        val endDate = period?.dateEnd?.formatShortDate() ?: ""

        val restRequest = internalPfmCategoryStats(beginDate, endDate, categoryId ?: "")
            .subscribeOn(Schedulers.io())

        val cacheKey = buildCategoryStatsKey(categoryId, period?.dateStart, period?.dateEnd)

        val results = Observable.combineLatest(merged, restRequest) { store: ApiResult, rest: ApiResult ->
            mergePeriodStat(store, rest)
        }

        val cached = withCache(cacheKey, results)
            .map(PfmPeriodAssign(period))

        return CachedRequest(buildCategoryStatsHotKey(categoryId), cached)
    }

    /**
     * Zero amounts are dropped, then each remaining stat gets its category and its share of the
     * total amount and of the total carbon footprint, e.g. amounts 30 and 70 give 0.3 and 0.7.
     * Both totals are recomputed for each stat.
     */
    private fun mergePeriodStat(storeValue: ApiResult, restValue: ApiResult): ApiResult {
        if (storeValue is SuccessResult && restValue is SuccessResult) {
            val categories = (storeValue.response as ArrayListHolder).objects
            val operations = restValue.response as CategoryStats
            val grouped = operations.objects.filter { Math.abs(it.money.amount) > 0.0 }
            grouped.forEach { stat ->
                val found = categories.find { it.id == stat.categoryId }
                stat.pfmCategory = found
                val amountPercent = stat.money.amount /
                    grouped.sumOf { it.money.amount }
                stat.amountPercent = amountPercent
                val carbonPercent = stat.carbonFootprint /
                    grouped.sumOf { it.carbonFootprint }
                stat.carbonFootprintPercent = carbonPercent
            }
            return SuccessResult(PfmData(categories, grouped))
        }
        val errors = listOf(storeValue, restValue).filterIsInstance<ErrorResult>()
        // The first error in store-then-rest order is returned, otherwise EmptyResult.
        return if (errors.isNotEmpty()) errors.first() else EmptyResult()
    }

    /**
     * Passes the graph cache key instead of the default balance key, so a pfmId gets a separate
     * cache entry here from a direct pfmBalanceStat call.
     */
    fun getCategoryStat(pfmId: String?, period: PeriodRange?): CachedRequest {
        val stream = pfmBalanceStat(pfmId, period, buildCategoryGraphKey(pfmId)).buildObservable()
        return CachedRequest(buildCategoryGraphHotKey(pfmId), stream)
    }

    fun pfmBalanceStat(
        pfmId: String?,
        period: PeriodRange? = null,
        cacheKey: TransactionFilter = buildBalanceCacheKey(pfmId ?: "")
    ): CachedRequest {
        // A null pfmId emits one ErrorResult, makes no request, and gets the stream key
        // PFM_BALANCE_STREAM_IDnull.
        val source: Observable<ApiResult> = if (pfmId == null) {
            Observable.just(ErrorResult())
        } else {
            // The date range comes from defaultStartDate and defaultEndDate with Period.month; the
            // period argument only reaches PfmPeriodAssignAlt after caching.
            val merged = Observable.combineLatest(
                categoriesStream().observable.subscribeOn(Schedulers.io()),
                internalPfmCategoryStats(
                    defaultStartDate().formatShortDate(),
                    defaultEndDate().formatShortDate(),
                    pfmId,
                    Period.month
                ).subscribeOn(Schedulers.io())
            ) { store: ApiResult, rest: ApiResult ->
                mergeBalance(store, rest)
            }
            withCache(cacheKey, merged).map(PfmPeriodAssignAlt(period))
        }

        return CachedRequest(buildBalanceStreamKey(pfmId), source)
    }

    /**
     * Errors are checked first, so a store error wins over a rest error; two successes attach each
     * stat's category by id, leaving null when none matches.
     */
    private fun mergeBalance(storeValue: ApiResult, restValue: ApiResult): ApiResult {
        val results = listOf(storeValue, restValue)
        if (results.any { it is ErrorResult }) {
            return results.first { it is ErrorResult }
        }
        if (storeValue is SuccessResult && restValue is SuccessResult) {
            val categories = (storeValue.response as ArrayListHolder).objects
            val stats = (restValue.response as CategoryStats).objects as ArrayList<CategorySummary>
            stats.forEach { stat ->
                stat.pfmCategory = categories.find { it.id == stat.categoryId }
            }
            return SuccessResult(PfmData(categories, stats))
        }
        return EmptyResult()
    }

    /**
     * getPeriodStat leaves period null here, while pfmBalanceStat passes Period.month.
     */
    private fun internalPfmCategoryStats(
        from: String?,
        to: String?,
        categoryId: String?,
        period: Period? = null
    ): Observable<ApiResult> {
        return apiRequest(DateRangeFilterUpdate(from, to, categoryId, period))
    }

    /**
     * The cache key is marked for invalidation on any transaction category change, and each rule
     * gets its category from categoriesStream.
     */
    fun rulesStream(): CachedRequest {
        val rest = apiRequest(RequestReload).subscribeOn(Schedulers.io())
        val streamKey = TransactionFilter("PFM_RULES_STREAM_ID")
        val cacheKey = TransactionFilter("PFM_RULES_CACHE_ID", invalidatedForAllTransactionCategoryChanges = true)

        val combined = Observable.combineLatest(
            rest,
            categoriesStream().observable.subscribeOn(Schedulers.io())
        ) { restValue: ApiResult, storeValue: ApiResult ->
            mergeRules(restValue, storeValue)
        }

        return CachedRequest(streamKey, withCache(cacheKey, combined))
    }

    /**
     * Unlike mergeStatus, a categories error is returned ahead of a rules error. Rules whose
     * categoryId matches no category keep the category they already had.
     */
    private fun mergeRules(restValue: ApiResult, storeValue: ApiResult): ApiResult {
        return when {
            storeValue is ErrorResult -> storeValue
            restValue is ErrorResult -> restValue
            restValue is SuccessResult && storeValue is SuccessResult -> {
                val rules = (restValue.response as RuleList).objects as ArrayList<Rule>
                rules.forEach { rule ->
                    val category = (storeValue.response as ArrayListHolder).objects.find {
                        it.id == rule.categoryId
                    }

                    category?.let { rule.category = it }
                }
                SuccessResult(rules)
            }
            else -> EmptyResult()
        }
    }

    /**
     * The cache key upper-cases the rule with the default locale, so "abc" and "ABC" share a
     * cached preview while the request sends the rule as given; a null rule gives the text null.
     */
    fun previewRule(rule: String?): CachedRequest {
        val rest = apiRequest(ExpressionFilter(rule)).subscribeOn(Schedulers.io())
        val streamKey = StreamKey("PFM_PREVIEW_RULE_STREAM_ID")
        val upperRule = rule?.uppercase(Locale.getDefault())
        val cacheKey = TransactionFilter("PFM_PREVIEW_RULE_CACHE_ID $upperRule", invalidatedForAllTransactionCategoryChanges = true)

        val combined = Observable.combineLatest(
            rest,
            categoriesStream().observable.subscribeOn(Schedulers.io())
        ) { restValue: ApiResult, storeValue: ApiResult ->
            previewMerge(restValue, storeValue)
        }

        return CachedRequest(streamKey, withCache(cacheKey, combined))
    }

    /**
     * Returns the server's total count with the page of transactions, each given its category by
     * id when one matches.
     */
    private fun previewMerge(restValue: ApiResult, storeValue: ApiResult): ApiResult {
        return when {
            storeValue is ErrorResult -> storeValue
            restValue is ErrorResult -> restValue
            restValue is SuccessResult && storeValue is SuccessResult -> {
                val preview = restValue.response as RulePreview
                val transactions = preview.objects as ArrayList<CarbonTransaction>
                transactions.forEach { transaction ->
                    val category = (storeValue.response as ArrayListHolder).objects.find {
                        it.id == transaction.categoryId
                    }
                    category?.let { transaction.category = it }
                }
                SuccessResult(TransactionLinkInfo(preview.meta.totalCount, transactions))
            }
            else -> EmptyResult()
        }
    }

    fun saveRule(rule: Rule): CachedRequest = updateRuleStream(apiRequest(RuleAttach(rule)))

    /**
     * Shared by save, delete and rename: a success clears every TransactionFilter cache entry, and
     * the request is invalidated with all active TransactionFilter keys.
     */
    private fun updateRuleStream(observable: Observable<ApiResult>): CachedRequest {
        val requestKey = TransactionFilter("PFM_UPDATE_RULE_STREAM_ID")
        val request = CachedRequest(
            requestKey,
            observable.map { result ->
                if (result is SuccessResult) clearPfmEntries()
                result
            }
        )
        val filtered = StreamCache.activeStreams.keys.toList()
            .filter { it is TransactionFilter }
        return StreamCache.invalidate(request, filtered)
    }

    fun deleteRule(ruleId: String): CachedRequest = updateRuleStream(apiRequest(RuleIdFilter(ruleId)))

    fun updateRuleWithName(name: String, rule: Rule): CachedRequest = updateRuleStream(apiRequest(RuleBinder(name, rule)))

    fun saveSettings(settings: AnalysisSettings): Observable<ApiResult> {
        // Both entries are invalidated before the request, so withCache cannot serve stale
        // settings or an old init state.
        invalidateCacheEntry(StreamKey("PFM_SETTINGS_ID"))
        invalidateCacheEntry(StreamKey("PFM_INIT_CACHE_ID"))

        // A null or false carbon flag turns the carbon view selection off; true leaves the stored
        // choice as it is.
        if (settings.isCarbonEstimationActivated != true) {
            SecurePreferences.put("PFM_CARBON_VIEW_IS_SELECTED", false)
        }

        return withCache(StreamKey("PFM_SETTINGS_ID"), PfmRepository().apiRequest(SettingsAttach(settings)))
            .map { result ->
                if (result is SuccessResult) {
                    // On success the saved settings go onto every cached page that is a
                    // CountedOperationsPage and the checking flag onto every cached account; a
                    // response that is not AnalysisSettings sets these to null and false.
                    val updated = result.response as? AnalysisSettings
                    getCachedEntries("PFM_TRANSACTIONS_CACHE_ID")
                        .map { it as? CountedOperationsPage }
                        .forEach { it?.settings = updated }

                    PfmRepository().loadAccounts().forEach {
                        it.hasChecking = updated?.isCheckingActivated ?: false
                    }

                    NotificationRepository().clearFragmentEntries()
                }
                result
            }
    }

    /**
     * Caches the configuration under a fixed key and logs each emission with TrackEventLogger.
     */
    fun getApiConfiguration(): Observable<ApiResult> {
        val source = VersionedRequest().getEvents().doOnNext(TrackEventLogger)
        return withCache(StreamKey("PFM_API_CONFIGURATION_CACHE_ID"), source)
    }

    // Every PFM call waits for the API configuration before it is sent
    private fun apiRequest(request: (PfmSelectionService) -> Unit): Observable<ApiResult> {
        return getApiConfiguration().flatMap(WebServiceCallMapper(request))
    }

    /**
     * The parent-category id leaves out account, card and month but still registers account and
     * card for invalidation and sets the parent category field; the other id includes them and
     * sets the category field. Both are invalidated on period changes, and on unchecked changes
     * only when unchecked is true.
     */
    private fun buildTransactionsKey(
        category: Category?,
        account: Account?,
        card: OrderReference?,
        month: String?,
        offset: String?,
        dateFrom: DateValue?,
        dateTo: DateValue?,
        unchecked: Boolean?,
        toCategorize: Boolean?,
        amountMin: Double?,
        amountMax: Double?,
        amount: Double?,
        label: String?
    ): TransactionFilter {
        return if (category?.isParentCategory == true) {
            val formattedFrom = dateFrom?.formatShortDate()
            val formattedTo = dateTo?.formatShortDate()
            // Null values appear as the text null, e.g. label null.
            val id = "PFM_TRANSACTIONS_CACHE_ID $offset$formattedFrom$formattedTo unchecked $unchecked " +
                "toCategorized $toCategorize amountMin $amountMin " +
                "amountMax $amountMax amount $amount label $label}"
            TransactionFilter(
                id,
                invalidatedForAllTransactionUnChecked = unchecked == true,
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForTransactionAccountId = account?.webid,
                invalidatedForTransactionCardId = card?.referenceKey,
                invalidatedForTransactionParentCategoryId = category.id
            )
        } else {
            val formattedFrom = dateFrom?.formatShortDate()
            val formattedTo = dateTo?.formatShortDate()
            val id = "PFM_TRANSACTIONS_CACHE_ID account ${account?.webid} card ${card?.referenceKey} " +
                "month $month offset $offset $formattedFrom$formattedTo unchecked $unchecked " +
                "toCategorized $toCategorize amountMin $amountMin amountMax $amountMax amount $amount label $label"
            TransactionFilter(
                id,
                invalidatedForAllTransactionUnChecked = unchecked == true,
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForTransactionAccountId = account?.webid,
                invalidatedForTransactionCardId = card?.referenceKey,
                invalidatedForTransactionCategoryId = category?.id
            )
        }
    }

    /**
     * The id depends only on the dates, not the category; the category only selects the
     * invalidation fields, root-style for a single-segment id and parent-style otherwise.
     */
    private fun buildCategoryStatsKey(categoryId: String?, dateStart: DateValue?, dateEnd: DateValue?): TransactionFilter {
        val start = dateStart?.formatShortDate()
        val end = dateEnd?.formatShortDate()
        val id = "PFM_CATEGORY_STATS_LIST_CACHE_ID${start}$end"
        return if (Category.isSingleSegmentId(categoryId)) {
            TransactionFilter(
                id,
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForTransactionCategoryRootId = categoryId,
                invalidatedForAllTransactionParentCategoriesWithRootId = Category.extractRootId(categoryId)
            )
        } else {
            TransactionFilter(
                id,
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForTransactionParentCategoryId = categoryId,
                invalidatedForAllTransactionCategoriesWithParentId = Category.extractRootAndSubId(categoryId)
            )
        }
    }

    private fun buildFilteredOperationsKey(unchecked: Boolean?, toCategorize: Boolean?): TransactionFilter {
        return TransactionFilter(
            "PFM_FILTERED_OPERATIONS_LIST_HOT_STREAM_ID unchecked $unchecked toCategorized $toCategorize",
            notifiedForAllTransactionCategoryChanges = true,
            notifiedForAllTransactionLabelAndCheckingChanges = true,
            invalidatedForAllTransactionUnChecked = unchecked == true
        )
    }

    /**
     * The id is fixed, so every category shares one hot stream key; unlike the cache key, the id
     * is passed as is rather than through extractRootId or extractRootAndSubId.
     */
    private fun buildCategoryStatsHotKey(categoryId: String?): TransactionFilter {
        return if (Category.isSingleSegmentId(categoryId)) {
            TransactionFilter(
                "PFM_CATEGORY_STATS_LIST_HOT_STREAM_ID",
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForTransactionCategoryRootId = categoryId,
                invalidatedForAllTransactionParentCategoriesWithRootId = categoryId
            )
        } else {
            TransactionFilter(
                "PFM_CATEGORY_STATS_LIST_HOT_STREAM_ID",
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForTransactionParentCategoryId = categoryId,
                invalidatedForAllTransactionCategoriesWithParentId = categoryId
            )
        }
    }

    /**
     * The "root" id gets account and card invalidation with a fixed id; any other id gets its own
     * stream key tied to its parent categories.
     */
    private fun buildCategoryGraphHotKey(categoryId: String?): TransactionFilter {
        return if (categoryId == "root") {
            TransactionFilter(
                "PFM_CATEGORY_STATS_GRAPH_HOT_STREAM_ID",
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForAllTransactionAccountAndCardChanges = true
            )
        } else {
            TransactionFilter(
                "PFM_CATEGORY_STATS_GRAPH_HOT_STREAM_ID$categoryId",
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForAllTransactionParentCategoriesWithRootId = categoryId
            )
        }
    }

    /**
     * Unlike the hot key, a non-root graph entry is also invalidated on account and card changes,
     * and the root entry keeps root as its id suffix.
     */
    private fun buildCategoryGraphKey(categoryId: String?): TransactionFilter {
        return if (categoryId == "root") {
            TransactionFilter(
                "PFM_CATEGORY_STATS_GRAPH_CACHE_ID$categoryId",
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForAllTransactionAccountAndCardChanges = true
            )
        } else {
            TransactionFilter(
                "PFM_CATEGORY_STATS_GRAPH_CACHE_ID$categoryId",
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForAllTransactionAccountAndCardChanges = true,
                invalidatedForAllTransactionParentCategoriesWithRootId = categoryId
            )
        }
    }

    /**
     * Both branches share the same id, so a parent and a leaf category with the same filter pair
     * use one hot stream key and differ only in the category field set.
     */
    private fun buildCategoryOperationsHotKey(
        category: Category?,
        unchecked: Boolean?,
        toCategorize: Boolean?
    ): TransactionFilter {
        return if (category?.isParentCategory == true) {
            TransactionFilter(
                "PFM_CATEGORY_OPERATIONS_HOT_STREAM_ID $unchecked $toCategorize",
                notifiedForAllTransactionCategoryChanges = true,
                notifiedForAllTransactionLabelAndCheckingChanges = true,
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForTransactionParentCategoryId = category.id
            )
        } else {
            TransactionFilter(
                "PFM_CATEGORY_OPERATIONS_HOT_STREAM_ID $unchecked $toCategorize",
                notifiedForAllTransactionCategoryChanges = true,
                notifiedForAllTransactionLabelAndCheckingChanges = true,
                invalidatedForAllTransactionPeriodChanges = true,
                invalidatedForTransactionCategoryId = category?.id
            )
        }
    }

    private fun buildBalanceCacheKey(pfmId: String): TransactionFilter {
        return buildStreamKey("PFM_BALANCE_CACHE_ID$pfmId")
    }

    private fun buildBalanceStreamKey(pfmId: String?): TransactionFilter {
        return buildStreamKey("PFM_BALANCE_STREAM_ID$pfmId")
    }

    /**
     * Balance cache and stream keys carry only the account-and-card invalidation flag.
     */
    private fun buildStreamKey(id: String): TransactionFilter {
        return TransactionFilter(id, invalidatedForAllTransactionAccountAndCardChanges = true)
    }
}
