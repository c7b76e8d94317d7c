/*
 * Builds the combined notification list for a screen by gathering up to sixteen sources, each
 * swapped for a fixed placeholder result when its feature gate is off, and joining them with
 * combineLatest. mergeResponses then places each source's successful payload by its slot number:
 * technical messages first, native notices right after them, and list sources appended. Several
 * sources and the display-tracking flags go through CacheManager helpers under fixed StreamKey
 * names. The shared companion field currentFragmentID is updated by buildNotificationStream and
 * read by streamIdForFragment, so clearFragmentEntries targets whichever tag was recorded last.
 */
package app.ui

import io.reactivex.Observable
import java.util.Date
import java.util.Locale

class NotificationRepository : CacheManager() {

    /**
     * Reads the shared currentFragmentID, so the result changes after buildNotificationStream
     * updates it; when that field is "" the id ends with the bare prefix.
     */
    fun streamIdForFragment(): String {
        return "NOTIFICATIONS_STREAM_ID_$currentFragmentID"
    }

    fun clearFragmentEntries() {
        // Only active streams whose key id equals the current fragment's id get the REFRESH state,
        // and an empty match publishes to no entries.
        val entries = StreamCache.activeStreams
            .keys.filter { it.id == streamIdForFragment() }

        StreamCache.publishResult(StateResult(RefreshState.REFRESH), entries)
    }

    fun initCaches() {
        // Uses the same key that wraps slot 1 in buildNotificationStream, so the game list is
        // rebuilt on its next load.
        invalidateCacheEntry(StreamKey("GAME_CACHE_ID"))

        clearFragmentEntries()
    }

    fun gameStream(): CachedRequest {
        // Non-success results pass through unchanged, and a success must carry a
        // NotificationListHolder for the cast to hold.
        val publish = { result: ApiResult ->
            when(result){
                is SuccessResult -> {
                    val filteredResult = filterByKeywords((result.response as NotificationListHolder).notifications)

                    // The technical stream writes the same analytics key, so whichever stream
                    // emits last sets the value.
                    AnalyticsTracker.setGlobalParam(R.string.notification_repository_set_global_param_key.text, filteredResult.size.toString())

                    filteredResult.forEach { it.fromGame = true }

                    SuccessResult(NotificationListHolder(filteredResult))
                }
                else ->
                    result
            }
        }

        val stream = MessageListRequest().events.map(publish)

        return CachedRequest(StreamKey("GAME_STREAM_ID"), stream)
    }

    private fun technicalStream(): CachedRequest {
        // Mirrors gameStream but sets fromGame to false and reads the technical message request.
        val publish = { result: ApiResult ->
            when(result){
                is SuccessResult -> {
                    val filteredResult = filterByKeywords((result.response as NotificationListHolder).notifications)

                    AnalyticsTracker.setGlobalParam(R.string.notification_repository_set_global_param_key.text, filteredResult.size.toString())

                    filteredResult.forEach { it.fromGame = false }

                    SuccessResult(NotificationListHolder(filteredResult))
                }
                else ->
                    result
            }
        }

        val stream = MessageListRequest(isTechnical = true).events.map(publish)

        return CachedRequest(StreamKey("TECHNICAL_NOTIFICATIONS_STREAM_ID"), stream)
    }

    /**
     * Each slot below gets either its real source or a placeholder, so combineLatest always
     * receives sixteen observables; in RxJava it emits only once every one of them has emitted at
     * least once.
     */
    fun buildNotificationStream(tag: String, forceRefresh: Boolean = false) : CachedRequest{
        //Requests

        val pushEnrolmentFlow = PushEnrolmentFlow()

        val pushSubscriptionObservable = if (PushEnrolmentFlow.isPushAvailable())
            pushEnrolmentFlow.statusFlow().observable
        else
            Observable.just(SuccessResult())

        val findTransactionObservable : Observable<ApiResult>

        val findTransactionKey = StreamKey("FIND_TRANSACTION_CACHE_ID")

        // The transaction lookup runs only while enrolment is pending for the current user id;
        // otherwise an empty success fills slot 9.
        if (PushEnrolmentFlow.isEnrollmentPending(AuthToken.getCurrentUniqueId())) {
            val findTransaction = pushEnrolmentFlow.enrollmentStream(isCheckTransaction = true, alias = AuthToken.getCurrentUniqueId(), action = false)
            findTransactionObservable = findTransaction.stream
        } else{
            findTransactionObservable = Observable.just(SuccessResult())
        }

        val cachedFindTransactionObservable = loadWithMemoryCache(findTransactionKey, findTransactionObservable)

        // The disabled placeholder here is an ErrorResult, which mergeResponses skips, leaving
        // technicalCount at 0 so native notices go to the front of the list.
        val technicalStream = if (BadBottomNavigation.helper.isEnabled("TECHNICAL_MESSAGE")){
            technicalStream().observable
        } else {
            Observable.just(ErrorResult())
        }

        val gameStream = if (BadBottomNavigation.helper.isEnabled("GAME_MOBILE")) {
            gameStream().observable
        } else {
            // An empty list keeps slot 1 a success, so a disabled game feed adds nothing without
            // being counted as an error.
            Observable.just(SuccessResult(NotificationListHolder(arrayListOf())))
        }

        // Slot 10 also falls back to an ErrorResult; most other disabled slots use an empty
        // SuccessResult, which adds nothing.
        val creditLatePaymentFeatureObservable = if (FeatureFlags.isNotificationsEnabled() && FeatureFlags.isLyfPayEnabled()){
            CreditRepository().getFeatureObservable(FeatureKey.CREDIT_LATE_PAYMENT_NOTIFICATION)
        } else {
            Observable.just(ErrorResult())
        }

        val mailboxNotification = if (FeatureFlags.isFeatureEnabled(Permission.SECURED_MESSAGING)) {
            MailNavigationRouter().getFeatureObservable(FeatureKey.MAILBOX_LAST_UNREAD_MAIL)
        }else{
            Observable.just(SuccessResult())
        }

        val dimeloNotification = if (FeatureFlags.isDimeloEnabled()) {
            UnreadCountProvider().getFeatureObservable(FeatureKey.DIMELO_UNREAD_COUNT)
        } else {
            Observable.just(SuccessResult())
        }

        val etalisNotification = if (FeatureFlags.isAccountsNotificationEnabled() && FeatureFlags.isFeatureEnabled(Permission.VIEW_ACCOUNTS) && FeatureFlags.isEtalisEnabled()) {
            ScreenRouter().getFeatureObservable(FeatureKey.ACCOUNT_ETALIS_NOTIFICATION)
        } else {
            Observable.just(SuccessResult())
        }

        val pfmNotification = if (FeatureFlags.isPfmEnabled(true) && FeatureFlags.isFeatureEnabled(Permission.VIEW_ACCOUNTS)){
            ScreenRouter().getFeatureObservable(FeatureKey.PFM_NOTIFICATION)
        } else {
            Observable.just(SuccessResult())
        }

        val moneypotNotification = if (FeatureFlags.isDebugBuild()) {
            LyfPayRouter().getFeatureObservable(FeatureKey.LYF_PAY_MONEYPOT)
        } else{
            Observable.just(SuccessResult())
        }

        val linkStreamObservable = if (FeatureFlags.isPayEnabled){
            StreamSource().loadLinkStream().observable
        } else {
            Observable.just(SuccessResult())
        }

        // Used in slot 11 with no feature gate.
        val loadDubiousStream = pushEnrolmentFlow.stream()

        val demandTrackingList = if (BadBottomNavigation.helper.isEnabled("DEMAND_TRACKING")) {
            DemandTrackingRequest().events
        } else{
            Observable.just(SuccessResult(NotificationListHolder(arrayListOf())))
        }

        val outageNotification = if (FeatureFlags.isOutageEnabled()) {
            outageStream()
        } else{
            Observable.just(SuccessResult())
        }

        val creditFollowUpNotification = if (BadBottomNavigation.helper.isEnabled("FOLLOW_UP_CREDIT_REQUEST")) {
            CreditRepository().getFeatureObservable(FeatureKey.FOLLOW_UP_CREDIT_NOTIFICATION)
        } else {
            Observable.just(SuccessResult())
        }

        // Slot 15 has no gate; its success must hold a NotificationListHolder, because
        // mergeResponses casts it without a safe cast.
        val defaultMessageObservable = loadWithMemoryCache(StreamKey("DEFAULT_MESSAGE_CACHE_ID"), MessageListRequest(isLimited = true).events)

        //Stream

        val streamIndex = sortedMapOf(
                0 to technicalStream,
                1 to loadWithMemoryCache(StreamKey("GAME_CACHE_ID"), gameStream),
                2 to mailboxNotification,
                3 to etalisNotification,
                4 to dimeloNotification,
                5 to pfmNotification,
                6 to moneypotNotification,
                7 to creditFollowUpNotification,
                8 to pushSubscriptionObservable,
                9 to cachedFindTransactionObservable,
                10 to creditLatePaymentFeatureObservable,
                12 to linkStreamObservable,
                11 to loadDubiousStream,
                13 to demandTrackingList,
                14 to outageNotification,
                15 to defaultMessageObservable
        )

        // Example: current "A", tag "B", no force gives "B"; current "A", tag "A", forced gives
        // ""; tag "B" with force leaves "A". The returned key below uses tag, not this field.
        currentFragmentID = when{
            tag != currentFragmentID && !forceRefresh ->
                tag

            tag == currentFragmentID && forceRefresh ->
                ""

            else ->
                currentFragmentID
        }

        return CachedRequest(
                StreamKey("NOTIFICATIONS_STREAM_ID_$tag"),
                Observable.combineLatest(streamIndex.map { it.value }) {
                    // The all-error branch needs every one of the sixteen slots to be an
                    // ErrorResult, and a single EmptyResult anywhere turns the whole emission into
                    // EmptyResult.
                    when {
                        it.all { value -> value is ErrorResult } ->
                            it.firstOrNull()!! as ErrorResult
                        it.any { value -> value is EmptyResult } ->
                            EmptyResult()
                        else ->
                            mergeResponses(it)
                    }
                }
        )
    }

    /**
     * Entries are handled in slot order and only SuccessResult ones are used. Each add at
     * technicalCount pushes earlier inserts down, so native notices end up in reverse slot order:
     * with two technical messages, mailbox goes to position 2, then etalis takes 2 and mailbox
     * moves to 3.
     */
    private fun mergeResponses(args: Array<out Any>): ApiResult {
        var results = arrayListOf<Notification>()
        // Native notices are inserted right after the technical messages
        var technicalCount = 0

        args.mapIndexed { index, result -> index to result }
                .filter { it.second is SuccessResult }.forEach { (index, result) ->
            result as SuccessResult
            val response = result.response

            when (index) {
                // Slot 0 is handled first while the list is still empty, so technicalCount equals
                // the number of technical messages.
                0 -> {
                    response as NotificationListHolder
                    results.addAll(0, response.notifications)
                    technicalCount = response.notifications.size
                }
                1 -> {
                    // Game notifications are appended after everything inserted so far.
                    results.addAll((response as? NotificationListHolder)?.notifications ?: arrayListOf())
                }
                2 -> {
                    (response as? Notification)?.let{results.add(technicalCount, it)}
                }
                3 -> {
                    (response as? Notification)?.let{results.add(technicalCount, it)}
                }
                4 -> {
                    // A missing or non-Int count makes buildCountBadge return null, so nothing is
                    // added.
                    val badge = buildCountBadge(response as? Int)
                    badge?.let{results.add(technicalCount, badge)}
                }
                5 -> {
                    @Suppress("UNCHECKED_CAST")
                    (response as? List<Notification>)?.let{results.addAll(technicalCount, it.toList())}
                }
                6 -> {
                    (response as? Notification)?.let{results.add(technicalCount, it)}
                }
                7 -> {
                    (response as? Notification)?.let{results.add(technicalCount, it)}
                }
                8-> {
                    if (response is EnrolmentStatus && FeatureFlags.isFeatureEnabled(Permission.PSH)){
                        // The notice is built only when the user is both redirected to the
                        // tutorial (not enrolled yet) and eligible.
                        val badge = buildSecurityNotice(!(response.redirectToTutorial && response.isEligible))
                        badge?.let{results.add(technicalCount, badge)}
                    }
                }
                9 -> {
                    // Anything other than a TransactionsResultHolder, or a null chain, leads to no
                    // notice.
                    val heldTransaction = (response as? TransactionsResultHolder)?.objects?.transactions
                    val notice = buildTransactionNotice(heldTransaction)
                    notice?.let{results.add(technicalCount, notice)}
                }
                10 -> {
                    // Only a Boolean true response produces the late-payment notice.
                    val notice = buildLatePaymentNotice((response as? Boolean) == true)
                    notice?.let{results.add(technicalCount, notice)}
                }
                11 -> {
                    (response as? ActionDialog3)?.let{ dialog -> buildWarningNotice(dialog)?.let{results.add(technicalCount, it)}}
                }
                12 -> {
                    (response as? ActionDialog3)?.let{ dialog -> buildWarningNotice(dialog)?.let{results.add(technicalCount, it)}}
                }
                13 ->{
                    (response as? NotificationListHolder)?.notifications?.let{results = results.appendAll(it)}
                }
                14 ->{
                    (response as? Notification)?.let{results.add(technicalCount, it)}
                }
                15 -> {
                    response as NotificationListHolder
                    results.addAll(technicalCount, response.notifications)
                }
                else -> {}
            }
        }

        // Positions are written after all inserts and the sort, so index matches the final order.
        results.forEachIndexed { index, notification ->
            notification.index = index
        }

        return SuccessResult(NotificationListHolder(results))

    }

    private fun buildCountBadge(count: Int?): Notification?{
        // A null or non-positive count returns null; a count of 1 uses a fixed string, and any
        // other count, say 3, fills the "number" placeholder with "3".
        if ((count ?: 0) > 0) {
            val numberText = if (count == 1)
                R.string.notification_repository_2.text
            else
                Localizer.from(R.string.notification_repository).put("number", count.toString()).format().toString()

            val content = R.string.notification_repository_content.text

            return Notification(date = DateValue(),
                    priority = Emphasis.IMPORTANT,
                    isNative = true,
                    title = content,
                    content = numberText,
                    link = Link(LinkScheme.CHAT.scheme, Link.LinkType.NATIVE))
        }
        return null
    }

    private fun buildSecurityNotice(isBoth: Boolean): Notification? {
        // A true argument returns null; the caller passes true unless the user is both redirected
        // to the tutorial and eligible.
        if (!isBoth) {

            val title = R.string.notification_repository_title_2.text

            // The wording depends on whether a fresh PushEnrolmentFlow reports the device as
            // registered.
            val content = if (PushEnrolmentFlow().isRegistered) {
                R.string.notification_repository_4.text
            } else {
                R.string.notification_repository_3.text
            }
            return Notification(date = DateValue(),
                    priority = Emphasis.IMPORTANT,
                    isNative = true,
                    title = title,
                    content = content,
                    link = Link(LinkScheme.SECURITY_ENROLMENT.scheme, Link.LinkType.NATIVE))
        }
        return null
    }

    private fun buildTransactionNotice(heldTransaction: ArrayList<Transaction2>?): Notification? {
        // A null or empty list gives null; only the first transaction is attached, under
        // EXTRA_TRANSACTION, so the link can open it.
        if (!heldTransaction.isNullOrEmpty()) {
            val transaction = heldTransaction?.get(0)
            val link = hashMapOf<String, Any>(Pair("EXTRA_TRANSACTION", transaction!!))
            val action = Link(LinkScheme.SECURITY_TRANSACTION_TO_CONFIRM.scheme, Link.LinkType.NATIVE, parameters = link)
            val title = R.string.notification_repository_title_2.text
            val content = R.string.notification_repository_content_3.text
            return Notification(date = DateValue(),
                    priority = Emphasis.IMPORTANT,
                    title = title,
                    content = content,
                    isNative = true,
                    link = action
            )
        }
        return null
    }

    private fun buildWarningNotice(dialog: ActionDialog3): Notification?{
        val title = dialog.title

        val content = dialog.message

        val link = dialog.spidLink

        val actions = dialog.actions

        // Always returns a notice; it copies the dialog's title, message, link and actions and
        // marks it as a warning banner.
        return Notification(date = DateValue(),
                priority = Emphasis.IMPORTANT,
                title = title,
                content = content,
                type = BannerStyle.WARNING,
                isNative = true,
                link = link,
                actions = actions
        )
    }

    private fun buildLatePaymentNotice(isLate: Boolean): Notification? {
        if (isLate) {
            val link = Link(LinkScheme.LATE_PAYMENT.scheme, Link.LinkType.NATIVE)
            val title = R.string.notification_repository_title.text
            val content = R.string.notification_repository_content_2.text
            // Unlike the other builders, no date is passed here, so the Notification's default
            // applies.
            return Notification(
                    priority = Emphasis.IMPORTANT,
                    title = title,
                    content = content,
                    isNative = true,
                    link = link
            )
        }
        return null
    }

    private fun ArrayList<Notification>.appendAll(list: List<Notification>): ArrayList<Notification>{
        // Mutates the receiver, then returns a different list built by sortByPriority.
        this.addAll(list)
        return sortByPriority(this)
    }

    /**
     * Order is non-native technical, native, then the date-sorted rest in four groups: high
     * priority with hasBeenInteractedWith exactly false, other exposed, other unexposed, then high
     * priority interacted or null. filter keeps date order inside each group, and each remaining
     * notification falls in exactly one group.
     */
    private fun sortByPriority(list: List<Notification>): ArrayList<Notification> {
        val(native, nonNative) = list.partition { it.isNative() }
        val(technical, nonTechnical) = nonNative.partition { it.isTechnical() }
        val sortedNonNative = sortByDate(nonTechnical)

        val res = arrayListOf<Notification>()
        res.addAll(technical)
        res.addAll(native)

        res.addAll(sortedNonNative.filter { it.isHighPriority() && (it.hasBeenInteractedWith == false)})
        res.addAll(sortedNonNative.filter { !it.isHighPriority() && it.isExposed()})
        res.addAll(sortedNonNative.filter { !it.isHighPriority() && !it.isExposed()})
        res.addAll(sortedNonNative.filter { it.isHighPriority() && (it.hasBeenInteractedWith != false)})

        return res
    }

    private fun sortByDate(list: List<Notification>): List<Notification> {
        val c = Comparator<Notification> { o1, o2 ->
            val nullSafeComparator = nullsFirst(naturalOrder<Date>())
            // Arguments are swapped, so newer dates come first; with nullsFirst reversed this way,
            // notifications without a date sort last.
            nullSafeComparator.compare(o2.date?.date, o1.date?.date)
        }
        return list.sortedWith(c)
    }

    private fun filterByKeywords(notifications: ArrayList<Notification>): ArrayList<Notification> {
        // A notification is dropped when its title or content, lowercased with the default locale,
        // contains any lowercased keyword; null title or content never matches. The keyword array
        // is reloaded for each notification.
        return notifications.filter {
            !(EncodedStringLoader.getInstance().resources.getStringArray(R.array.filtered_message_keywords)
                    .toList()
                    .map { txt -> txt.lowercase(Locale.getDefault()) }
                    .any { txt ->
                        it.content?.lowercase(Locale.getDefault())?.contains(txt) == true
                                || it.title?.lowercase(Locale.getDefault())?.contains(txt) == true
                    })
        }.toArrayList()
    }

    fun trackDisplayed(notifications: ArrayList<Notification>) {
        // Tags display and sends analytics only once per notification
        notifications.forEach {
            // The flag is keyed by hashCode, so notifications with equal hash codes share one flag
            // and only the first is tagged.
            if (isUntagged(it.hashCode())){
                it.tagDisplay()
                it.analytics?.let{ analytics ->
                    BundleHelper.analytics().listCallback?.invoke(analytics)
                }
                // Marked after the callback, so each hash is tracked at most once while the
                // default cache keeps the flag.
                markTagged(it.hashCode())
            }
        }
    }

    private fun markTagged(hash: Int){
        getDefaultCache().cache.put(StreamKey("NOTIFICATIONS_TAGGED$hash"), true)
    }

    private fun isUntagged(hash: Int): Boolean =
            getDefaultCache().cache[StreamKey("NOTIFICATIONS_TAGGED$hash")] as? Boolean != true

    private fun outageStream(): Observable<ApiResult> {
        val publish = { apiResult: ApiResult ->
            when (apiResult) {
                is SuccessResult -> {
                    // Without an announcement the result becomes an empty SuccessResult, which
                    // slot 14 in mergeResponses skips because it is not a Notification.
                    val outageAnnouncement = (apiResult.response as? OutageResponse)?.outageAnnouncement
                    if (outageAnnouncement != null) {
                        val title = outageAnnouncement.title
                        val content = outageAnnouncement.message

                        SuccessResult(
                                Notification(
                                        date = DateValue(),
                                        priority = Emphasis.IMPORTANT,
                                        isNative = true,
                                        title = title,
                                        content = content))

                    } else {
                        SuccessResult()
                    }
                }
                else ->
                    apiResult
            }
        }

        val cachedStream = loadWithMemoryCache(
                StreamKey("OUTAGE_CACHE_ID"),
                DataGetRequest().events.map(publish) )

        return cachedStream
    }

    fun setHasSentCrashNotification(sent: Boolean){
        getDefaultCache().cache.put(StreamKey("HAS_SENT_CRASH_RELATED_TO_NOTIFICATIONS_TAG"), sent)
    }

    fun hasSentCrashNotification(): Boolean{
        // Reads false when the flag was never set or holds a non-Boolean.
        return getDefaultCache().cache[StreamKey("HAS_SENT_CRASH_RELATED_TO_NOTIFICATIONS_TAG")] as? Boolean ?: false
    }

    companion object {

        @JvmField
        var currentFragmentID = ""
    }

}
