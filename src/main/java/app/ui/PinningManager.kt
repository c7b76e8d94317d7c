/*
 * Keeps the app's certificate pin state in SecurePreferences: it chooses a public key whose stored
 * slot is empty or differs, requests pin data for it, verifies the response and then applies or
 * wipes the stored pins. Callers enter through subscribeIfRequired or subscribeWithCache, which
 * send buildPinRequest's chain through StreamCache; that chain runs getRandomChangedKeyIndex and
 * then fetchPins. All state lives in SecurePreferences entries whose keys come from decode, and
 * applyPin and resetPins clear PrefsCache after each write. Return code 1001 flags the chosen key
 * and restarts the chain, while 1002 or having no selectable key logs a warning and resets the
 * pins.
 */
package app.ui

import android.graphics.Color
import app.ui.ViewUtils.ImageAsset
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.Observable

class PinningManager : CacheManager() {

    companion object {
        /**
         * Passed to Decryptor.decrypt and also mixed into every character after the first four in
         * decode, so changing it changes every key read or written here.
         */
        private const val keySeed = 2531319997317596896L

        // Decodes an obfuscated string constant.
        private fun decode(chars: CharArray, offset: Int): String {
            // Decryptor.position and Decryptor.offset are shared static fields that the loop
            // mutates, so the lock keeps concurrent decode calls from moving each other's index.
            synchronized(Decryptor.lock) {
                val decoded = Decryptor.decrypt(keySeed, chars, offset)
                Decryptor.position = 4
                // The first four decrypted chars act as a rolling key: each later char is XORed
                // with decoded[position % 4] and with (position - 4) * keySeed, then cut to Int
                // and Char; at position 5 that is decoded[1] and 1 * keySeed.
                while (Decryptor.position < decoded.size) {
                    Decryptor.offset = Decryptor.position - 4
                    decoded[Decryptor.position] = (decoded[Decryptor.position].code.toLong() xor
                            decoded[Decryptor.position % 4].code.toLong() xor
                            Decryptor.offset * keySeed).toInt().toChar()
                    Decryptor.position++
                }
                // The four-char prefix is dropped, so decrypt must return at least four chars or
                // the length argument goes negative and the String constructor throws.
                return String(decoded, 4, decoded.size - 4)
            }
        }
    }

    /**
     * Any request other than a CertificatePinsRequest starts the forced pin update, and the
     * caller's initialResult is emitted by PinUpdateObserver once a non-empty result arrives; a
     * CertificatePinsRequest gets initialResult at once, so a pin request never starts another pin
     * update.
     */
    fun subscribeIfRequired(
        request: ViewEventSource,
        subscriber: ObservableEmitter<ApiResult>,
        initialResult: ErrorResult
    ) {
        if (request !is CertificatePinsRequest) {
            StreamCache.requestStream(
                PinningManager().buildPinRequest(true),
                PinUpdateObserver(subscriber, initialResult)
            )
        } else {
            subscriber.onNext(initialResult)
        }
    }

    /**
     * The check is the reverse of subscribeIfRequired: other requests get initialResult straight
     * away, while a CertificatePinsRequest starts the backup-keyed stream and receives its real
     * results through PinCallbackSubscriber.
     */
    fun subscribeWithCache(request: ViewEventSource, subscriber: ObservableEmitter<ApiResult>, initialResult: ErrorResult) {
        if (request !is CertificatePinsRequest) {
            subscriber.onNext(initialResult)
        } else {
            StreamCache.requestStream(PinningManager().buildPinRequest(isInBackup = true), PinCallbackSubscriber(subscriber))
        }
    }

    /**
     * fromCallable defers key selection until subscription, so every subscriber re-reads the
     * stored keys; forceUpdate and isInBackup go on to fetchPins, and isInBackup also picks the
     * StreamKey, so StreamCache keeps the two variants apart.
     */
    fun buildPinRequest(forceUpdate: Boolean = false, isInBackup: Boolean = false): CachedRequest {
        val act: (ApiResult) -> ObservableSource<out ApiResult>? = {
            when (it) {
                is SuccessResult -> {
                    (it.response as? LabelledId)?.let { parameters ->
                        fetchPins(parameters, forceUpdate, isInBackup)
                    }
                }
                else -> {
                    // Error results from key selection, such as the 1002 case, pass through
                    // unchanged.
                    Observable.just(it)
                }
            }
        }

        val resultReady = Observable
                .fromCallable {
                    val index = getRandomChangedKeyIndex()
                    val label = CertificatePinning.randomShortId()
                    // An index of -1 means no public key is selectable, so the pins are wiped
                    // before the error result is built.
                    if (index == -1) {
                        showPinWarning()
                        ErrorResult(null, 1002, EncodedStringLoader.getDecodedString(2131887429))
                    } else {
                        SuccessResult(LabelledId(index, label))
                    }
                }
                .flatMap(act)

        if(isInBackup) {
            return CachedRequest(
                    StreamKey(decode(charArrayOf(), "".hashCode()).intern()),
                    resultReady
            )
        }
        return CachedRequest(
                StreamKey(decode(charArrayOf(), ViewConfiguration.getKeyRepeatTimeout() shr 16).intern()),
                resultReady
        )
    }

    /**
     * Forwards each non-empty result unchanged and drops EmptyResult.
     */
    class PinCallbackSubscriber(private val subscriber: ObservableEmitter<ApiResult>) : ResultCallback2 {

        override fun onResult(streamKey: StreamKey, result: ApiResult) {
            if (result !is EmptyResult) {
                subscriber.onNext(result)
            }
        }
    }

    /**
     * Emits the caller's initialResult rather than the pin result, so the pin outcome only reaches
     * logs: success is logged at debug level, and an error is reported, written to ErrorLogs and
     * logged.
     */
    class PinUpdateObserver(private val subscriber: ObservableEmitter<ApiResult>, private val initialResult: ErrorResult) : ResultCallback2 {

        override fun onResult(streamKey: StreamKey, result: ApiResult) {
            if (result !is EmptyResult) {
                subscriber.onNext(initialResult)
            }
            when (result) {
                is SuccessResult -> {
                    ImageAsset.logDebug("Certificate Pinning updated")
                }
                is ErrorResult -> {
                    AppContext2.report(Exception(result.throwable), EncodedStringLoader.getDecodedString(2131887718))
                    ErrorLogs.logMessage(EncodedStringLoader.getDecodedString(2131887714), LogLevel.ERROR, result.throwable)
                    ImageAsset.logError("Certificate Pinning update has encounter this error : " + result.throwable)
                }
                else -> {}
            }
        }
    }
    
    /**
     * Requests pins for the chosen index and label and verifies the response against the same
     * pair; true applies the bank, additional, PFM and APIC pins, each with its flag, and false
     * resets all pins. isVerified is null when the response is not a PinCertificateResponse, in
     * which case nothing is applied or reset, but a SuccessResult holding null is still emitted.
     */
    private fun fetchPins(parameters: LabelledId, forced: Boolean, fromCache: Boolean): Observable<ApiResult> {
        val act: (ApiResult) -> ObservableSource<out ApiResult>? = {
            when (it) {
                is SuccessResult -> {
                    val certificateResponse = it.response as? PinCertificateResponse
                    val isVerified = certificateResponse?.let { it1 ->
                        CertificatePinning.verifyPinnedResponse(it1, parameters.id, parameters.label)
                    }

                    isVerified?.let {
                        if (it) {
                            ImageAsset.logDebug("Certificate Pinning - Activated")
                            // PinRegistry may return null, in which case neither the bank pin nor
                            // the enabled flag is written.
                            certificateResponse?.bankHostnameSpki?.let { hostname -> PinRegistry.forHostname(hostname) }
                                ?.apply {
                                    applyPin(this)
                                    savePinEnabled(true)
                            }
                            certificateResponse?.additionalPins?.forEach { additionalPin ->
                                applyPin(additionalPin)
                            }
                            // The hostname is stored, read back through loadToken and only then
                            // handed to applyPinForUrl, so nothing is applied if the read returns
                            // null.
                            certificateResponse?.pfmHostnameSpki?.let { hostname ->
                                saveToken(hostname)
                                loadToken()?.let {
                                    applyPinForUrl(it)
                                }
                                savePinValue(true)
                            }
                            certificateResponse?.apicHostnameSpki?.let {
                                val pin = PinRegistry.forHostnameAndPin(EncodedStringLoader.getDecodedString(R.string.pin_cert_apic_hostname), it)
                                pin?.let {
                                    applyPin(it)
                                    savePinningInit(true)
                                }
                            }
                        } else {
                            ImageAsset.logDebug("Certificate Pinning - Deactivated")
                            resetPins()
                        }
                    }
                    Observable.just(SuccessResult(BooleanHolder(isVerified)))
                }
                is ErrorResult -> {
                    // 1001 stores the current key in its slot so collectChangedPins skips that
                    // index, then subscribes to a fresh buildPinRequest with default flags; each
                    // retry removes one candidate, so once none remain the chain ends with
                    // ErrorResult 1002.
                    if (it.returnCode == 1001) {
                        flagCompromisedKey(parameters.id)
                        buildPinRequest().observable
                    } else if (it.returnCode == 1002) {
                        showPinWarning()
                        Observable.just(it)
                    } else {
                        Observable.just(it)
                    }
                }
                else -> {
                    Observable.just(it)
                }
            }
        }

        return CertificatePinsRequest(parameters.id, parameters.label, forced, fromCache)
                .events
                .flatMap(act)
    }

    /**
     * True only when the stored map has an entry for PinRegistry.currentPinHash().
     */
    fun hasStoredPins(): Boolean {
        return loadPins()[PinRegistry.currentPinHash()] != null
    }

    private fun hasPinnedUrl(): Boolean {
        return loadUrl() != null
    }

    /**
     * Compares each current public key with the stored slot at the same index; empty slots and
     * mismatches are returned, and mismatched slots are cleared. With stored [A, null, X] and
     * current keys [A, B, C], it returns [B, C] and saves [A, null, null].
     */
    private fun collectChangedPins() : ArrayList<String?> {
        val pinned = loadPinnedKeys()
        val keysChanged = ArrayList<String?>()
        CertificatePinning.getPublicKeys().forEachIndexed { index, currentKey ->
            pinned[index].let {
                if(TextUtils.isEmpty(it)) {
                    keysChanged.add(currentKey)
                } else if(currentKey != it) {
                    pinned[index] = null
                    keysChanged.add(currentKey)
                }
            }
        }

        // Writes the list even when nothing changed.
        savePinnedKeys(pinned) // updates the pinned array

        return keysChanged
    }

    private fun getRandomChangedKeyIndex(): Int {
        var key: String? = null
        val keysChanged = collectChangedPins()

        if(keysChanged.isNotEmpty()) {
            // indexOf maps the key back to a slot; if the same key appears twice, the first slot
            // is used.
            key = keysChanged[CertificatePinning.randomInRange(0 until keysChanged.size)]
            return CertificatePinning.getPublicKeys().indexOf(key)
        }

        return -1
    }

    /**
     * Once the slot equals the current key, the index is no longer selectable until the public key
     * at that index changes.
     */
    private fun flagCompromisedKey(index: Int) {
        val pinned = loadPinnedKeys()
        ImageAsset.logDebug("Certificate Pinning - Public key : \n${CertificatePinning.getPublicKeys()[index]}flagged as compromised.")
        pinned[index] = CertificatePinning.getPublicKeys()[index] // current key marked as compromised.
        savePinnedKeys(pinned) // updates pinned array
    }

    /**
     * Writes the same value under three keys; the first is also the one savePinEnabled writes.
     */
    fun savePinState(enabled: Boolean) {
        SecurePreferences.put(decode(charArrayOf(), View.MeasureSpec.makeMeasureSpec(0, 0)).intern(), enabled)
        SecurePreferences.put(decode(charArrayOf(), TextUtils.getCapsMode("", 0, 0)).intern(), enabled)
        SecurePreferences.put(decode(charArrayOf(), ViewConfiguration.getScrollFriction().compareTo(0.0f) - 1).intern(), enabled)
    }

    private fun savePinEnabled(enabled: Boolean) {
        SecurePreferences.put(decode(charArrayOf(), View.MeasureSpec.makeMeasureSpec(0, 0)).intern(), enabled)
    }

    private fun savePinningInit(enabled: Boolean) {
        SecurePreferences.put(decode(charArrayOf(), ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1).intern(), enabled)
    }

    private fun savePinValue(enabled: Boolean) {
        SecurePreferences.put(decode(charArrayOf(), Color.green(0)).intern(), enabled)
    }

    /**
     * This and the two loaders below return false when the entry is missing or null; they feed
     * shouldUpdateAllPins and isExpired.
     */
    private fun loadBooleanFlag(): Boolean {
        val token = TypeToken.get(Boolean::class.java)
        return SecurePreferences.get<Boolean>(decode(charArrayOf(), TextUtils.indexOf("", '0', 0) + 1).intern(), token, false) ?: false
    }

    private fun loadSecondFlag(): Boolean {
        val token = TypeToken.get(Boolean::class.java)
        return SecurePreferences.get<Boolean>(decode(charArrayOf(), -1 - MotionEvent.axisFromString("")).intern(), token, false) ?: false
    }

    private fun loadThirdFlag(): Boolean {
        val token = TypeToken.get(Boolean::class.java)
        return SecurePreferences.get<Boolean>(decode(charArrayOf(), ViewConfiguration.getMaximumFlingVelocity() shr 16).intern(), token, false) ?: false
    }

    private fun showPinWarning() {
        ErrorLogs.logResourceId(R.string.kix_no_public_key_available, LogLevel.WARNING)
        resetPins()
    }

    private fun savePinnedKeys(pinned: ArrayList<String?>) {
        SecurePreferences.put(decode(charArrayOf(), -1 - ExpandableListView.getPackedPositionChild(0L)).intern(), pinned)
    }

    /**
     * With nothing stored, one null per current public key is returned, so indices line up with
     * getPublicKeys in collectChangedPins.
     */
    private fun loadPinnedKeys(): ArrayList<String?> {
        val type = TypeToken.getParameterized(ArrayList::class.java, String::class.java)!!
        var pinned = SecurePreferences.get<ArrayList<String?>?>(decode(charArrayOf(), View.MeasureSpec.makeMeasureSpec(0, 0)).intern(), type as TypeToken<ArrayList<String?>?>, null)
        if (pinned == null) {
            pinned = arrayListOf()
            CertificatePinning.getPublicKeys().forEach { _ ->
                pinned.add(null)
            }
        }

        return pinned
    }

    fun loadPins(): HashMap<String, String> {
        val type = TypeToken.getParameterized(HashMap::class.java, String::class.java, String::class.java)!!
        // A missing entry gives an empty map, which isPinExpired and isExpired treat as expired.
        return SecurePreferences.get<HashMap<String, String>>(decode(charArrayOf(), ViewConfiguration.getMinimumFlingVelocity() shr 16).intern(), type as TypeToken<HashMap<String, String>>, hashMapOf()) ?: hashMapOf()
    }

    private fun savePins(pins: HashMap<String, String>, changedPins: Map<String, Pair<String, String>>?) {
        // Changes are logged before the new map is written.
        changedPins?.let { notifyPinChanges(changedPins) }

        SecurePreferences.put(decode(charArrayOf(), ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).intern(), pins)
    }

    private fun notifyPinChanges(changedPins: Map<String, Pair<String, String>>) {
        for ((hostname, change) in changedPins) {
            PinRegistry.logPinMismatch(hostname, change.first, change.second)
        }
    }

    /**
     * Compares the incoming pin with the stored entry of the same uniqueId: a new hostname is
     * logged as changing from "null", an equal pin is not logged, and a different one logs the old
     * and new pins. With stored {h: p1} and incoming (h, p2), changedPins is {h: (p1, p2)}.
     */
    private fun applyPin(pinCredentials: PinCredentials) {
        val pins = loadPins()
        val storedPin = pins
                .flatMap { listOf(PinCredentials(it.key, it.value)) }
                .firstOrNull { it.uniqueId == pinCredentials.uniqueId }

        // The previous entry for this hostname, or null when its pin is unchanged
        val changedPin = when {
            storedPin == null -> PinCredentials(pinCredentials.uniqueId, "null")
            storedPin.pinCode == pinCredentials.pinCode -> null
            else -> storedPin
        }

        var changedPins: HashMap<String, Pair<String, String>>? = null

        if (changedPin != null) {
            changedPins = hashMapOf(
                    Pair(changedPin.uniqueId ?: "null", Pair(changedPin.pinCode ?: "null", pinCredentials.pinCode ?: "null"))
            )
        }

        // Pairs from forEachPin overwrite matching hostnames, and all other stored entries are
        // kept.
        BundleHelper.forEachPin(pinCredentials.uniqueId, pinCredentials.pinCode) { hostname: String, pin: String ->
            pins[hostname] = pin
        }

        savePins(pins, changedPins)

        // Cleared after the write so cached reads do not keep returning the old pins.
        PrefsCache.getCache().clear()
    }

    private fun loadUrl(): String? {
        val token = TypeToken.get(String::class.java)
        return SecurePreferences.get<String?>(decode(charArrayOf(), CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).intern(), token, null)
    }

    private fun loadToken(): String? {
        val token = TypeToken.get(String::class.java)
        return SecurePreferences.get<String?>(decode(charArrayOf(), ViewConfiguration.getKeyRepeatDelay() shr 16).intern(), token, null)
    }

    private fun saveToken(url: String) {
        SecurePreferences.put(decode(charArrayOf(), Process.myTid() shr 22).intern(), url)
    }

    private fun saveUrl(url: String) {
        SecurePreferences.put(decode(charArrayOf(), -1 - "".lastIndexOf('0')).intern(), url)
    }

    fun applyPinForUrl(url: String) {
        saveUrl(url)
        // Returns without applying any pin when loadUrl yields null.
        val pinnedUrl = loadUrl() ?: return
        PinRegistry.forHostnameAndPin(url, pinnedUrl)?.let {
            applyPin(it)
        }
    }

    /**
     * Clears one preference entry, replaces the pin map with an empty one, logs each former
     * hostname as going from its pin to "null", and clears PrefsCache.
     */
    fun resetPins() {
        SecurePreferences.put(decode(charArrayOf(), Color.alpha(0)).intern(), null)
        val pins = HashMap<String, String>()
        val changedPins = loadPins().mapValues { Pair(it.value, "null") }
        savePins(pins, changedPins)
        PrefsCache.getCache().clear()
    }

    /**
     * True when pinning is available and a required flag is missing. The first flag is always
     * required, the second only when pinning is enabled, the third only when IRC is enabled: with
     * pinning available, the first flag set, pinning disabled, IRC enabled and the third flag
     * false, the inner test is false, so this returns true.
     */
    val shouldUpdateAllPins: Boolean
        get() = CertificatePinningConfig.certificatePinningAvailable &&
                !(loadBooleanFlag() &&
                        (!CertificatePinningConfig.isPinningEnabled(false) || loadSecondFlag()) &&
                        (!CertificatePinningConfig.isIrcEnabled(false) || loadThirdFlag()))

    /**
     * Same pattern, with stored pins always required and a pinned URL required only when pinning
     * is enabled.
     */
    fun shouldUpdateActivePin(): Boolean {
        return CertificatePinningConfig.certificatePinningAvailable &&
                !(hasStoredPins() &&
                        (!CertificatePinningConfig.isPinningEnabled(false) || hasPinnedUrl()))
    }

    /**
     * True when a pinned URL exists, no pins are stored, or pinning is unavailable.
     */
    val isPinExpired: Boolean
        get() = hasPinnedUrl() || loadPins().isEmpty() || !CertificatePinningConfig.certificatePinningAvailable

    /**
     * Same as isPinExpired, except that the third flag takes the place of the pinned URL.
     */
    val isExpired: Boolean
        get() = loadThirdFlag() ||
                loadPins().isEmpty() ||
                !CertificatePinningConfig.certificatePinningAvailable
}
