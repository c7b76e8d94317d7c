package app.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.util.Locale

/**
 * Secure-device (push) enrolment: whether a user's device is enrolled for strong authentication
 * (the enrolment itself lives in AuthToken: alea and keys per unique id), and the state of an
 * enrolment in progress. The PushEnrolmentFlowStep classes are the steps of its requests.
 */
open class PushEnrolmentFlow {

    companion object {
        private const val PENDING_ENROLMENTS = "PENDING_ENROLMENTS"
        private const val ENROLMENT_UNIQUE_ID = "ENROLMENT_UNIQUE_ID"

        @JvmField
        val instance = PushEnrolmentFlow()

        @JvmField
        val companion: Companion = this

        /**
         * Values kept between the steps of an enrolment (the auth_client_state cookie per unique
         * id, ...); null until an enrolment starts.
         */
        @JvmField
        var stateStore: HashMap<String, Any?>? = null

        private fun key(uniqueId: String?): String? = uniqueId?.uppercase(Locale.ENGLISH)

        /**
         * Enrolled: the device holds the user's alea and keys.
         */
        @JvmStatic
        fun isEnrolled(uniqueId: String?): Boolean =
            key(uniqueId)?.let { AuthToken.isEnrolled(it) && AuthToken.hasKeys(it) } ?: false

        fun hasEnrolment(uniqueId: String?): Boolean = isEnrolled(uniqueId)

        /**
         * The device can hold enrolment keys (Android keystore).
         */
        fun isEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

        fun isEnabledFor(uniqueId: String?): Boolean = isEnabled() && isEnrolled(uniqueId)

        fun hasPhoneStatePermission(): Boolean =
            ContextCompat.checkSelfPermission(EIApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED

        /**
         * Enrolment needs the phone state (device id) before Android 10.
         */
        fun isEligible(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasPhoneStatePermission()

        fun isPushAvailable(): Boolean = isEnabled() && FeatureFlags.isPushEnabled()

        private fun pendingIds(): HashSet<String> =
            SecurePreferences.get(PENDING_ENROLMENTS, TypeToken.getParameterized(HashSet::class.java, String::class.java)
                as TypeToken<HashSet<String>>, HashSet())

        /**
         * Enrolment asked but the device not validated yet (waiting for the validation push).
         */
        fun isEnrollmentPending(uniqueId: String?): Boolean = key(uniqueId)?.let { it in pendingIds() } ?: false

        /**
         * Remembers whose device is being enrolled, and whether its validation is pending.
         */
        fun saveUniqueId(uniqueId: String?, pending: Boolean) {
            val id = key(uniqueId) ?: return
            SecurePreferences.put(ENROLMENT_UNIQUE_ID, id)
            val ids = pendingIds()
            if (pending) ids.add(id) else ids.remove(id)
            SecurePreferences.put(PENDING_ENROLMENTS, ids)
        }

        /**
         * Removes the device's enrolment of this user, and tells the user which enrolment went.
         */
        fun unenroll(uniqueId: String?, titleRes: Int, messageRes: Int) {
            val id = key(uniqueId) ?: return
            AuthToken.clearEnrollment(id)
            saveUniqueId(id, false)
            ErrorLogs.logMessage(EncodedStringLoader.getDecodedString(titleRes) + " " +
                EncodedStringLoader.getDecodedString(messageRes), LogLevel.INFO)
        }

        /**
         * Strong authentication is in force for the session's user (else the one user enrolled):
         * this device holds their enrolment, so their security pushes are routed, a failed
         * re-enrolment starts over and a forgotten PIN goes through the phone's settings.
         */
        fun isEnrolmentRequired(): Boolean = isEnrollmentRequired(AuthToken.getCurrentUniqueId())

        fun isEnrollmentRequired(uniqueId: String?): Boolean =
            uniqueId != null && isEnabled() && isEnrolled(uniqueId)

        /**
         * One user enrolled on this device, with its keys, and nothing pending.
         */
        fun isComplete(): Boolean = try {
            AuthToken.isEnrollmentComplete() && pendingIds().isEmpty()
        } catch (e: Exception) {
            false
        }

        /**
         * The _wsversion 5 protocol needs an enrolled device.
         */
        fun isSupportedVersion(uniqueId: String?): Boolean = isEnrolled(uniqueId)

        fun track(uniqueId: String?, screenName: String?, space: String?, subspace: String?) {
            AnalyticsTracker.trackFunction(screenName ?: "", space ?: "", subspace ?: "")
            ErrorLogs.logMessage("Enrolment ${if (isEnrolled(uniqueId)) "enrolled" else "not enrolled"}: $screenName", LogLevel.INFO)
        }
        /**
         * Seconds the app waits for a validation push.
         */
        private const val PUSH_TIMEOUT_SECONDS = 120L

        /**
         * PIN change once the server gave the transaction to sign and its key (DeviceLookupRequest):
         * the CSC transaction is signed with the old PIN, the new PIN goes encrypted for the server.
         */
        @JvmStatic
        fun changePin(flow: PushEnrolmentFlow, uniqueId: String, oldPinCode: String, newPinCode: String,
                      init: PinUpdateInitResult): Observable<ApiResult> =
            sendPin(flow, uniqueId, newPinCode, init, AuthToken.createCscTransaction(uniqueId, init.transactionValidationId), oldPinCode)

        /**
         * PIN creation (no PIN yet): the USC transaction is signed with the device keys only.
         */
        @JvmStatic
        fun updatePin(flow: PushEnrolmentFlow, uniqueId: String, newPinCode: String, init: PinUpdateInitResult): Observable<ApiResult> =
            sendPin(flow, uniqueId, newPinCode, init, AuthToken.createUscTransaction(uniqueId, init.transactionValidationId), null)

        private fun sendPin(flow: PushEnrolmentFlow, uniqueId: String, newPinCode: String, init: PinUpdateInitResult,
                            transaction: Transaction2, oldPinCode: String?): Observable<ApiResult> = try {
            val random = AuthToken.generateRandomNumber()
            val token = AuthToken.buildToken(uniqueId, oldPinCode, random, transaction)
            PinChangeRequest(uniqueId, AuthToken.getDeviceId(), AuthToken.encryptForServer(token, init.asymKey, newPinCode),
                init.transactionValidationId, random, token).events
        } catch (e: Exception) {
            flow.showError(R.string.error_unknown, false, e)
            Observable.just(ErrorResult(e))
        }

        /**
         * Ends a pending enrolment: the PIN signs the EVF transaction of the enrolment and the
         * random of the validation push goes with it (PinValidationRequest); once validated, the
         * device's push token is given to the server.
         */
        @JvmStatic
        fun enrolPush(flow: PushEnrolmentFlow, uniqueId: String, existsEnrolment: EnrolmentState, push: String?,
                      pinCode: String, pushToken: String?): Observable<ApiResult> = try {
            val random = AuthToken.generateRandomNumber()
            val transactionValidationId = existsEnrolment.validationTransactionId
            val token = AuthToken.buildToken(uniqueId, pinCode, random, AuthToken.createEvfTransaction(uniqueId, transactionValidationId))
            PinValidationRequest(uniqueId, AuthToken.getDeviceId(), transactionValidationId, random, push, token).events
                .flatMap { result ->
                    if (result !is SuccessResult) return@flatMap Observable.just<ApiResult>(result)
                    saveUniqueId(uniqueId, false)
                    if (pushToken == null) Observable.just<ApiResult>(result) else enrolWithToken(flow, uniqueId, existsEnrolment, pushToken)
                }
        } catch (e: Exception) {
            flow.showError(R.string.error_unknown, false, e)
            Observable.just(ErrorResult(e))
        }

        /**
         * Validates (or refuses) an in-app operation secured by this device, on the channel the
         * securing request chose.
         */
        @JvmStatic
        fun confirmInApp(flow: PushEnrolmentFlow, isTransactionConfirmed: Boolean, transaction: Transaction2?, pinCode: String?,
                         securingRequestResult: SecuringRequestResult, uniqueId: String,
                         channel: TransactionValidationRequest.ValidationChannel): Observable<ApiResult> =
            validate(flow, true, isTransactionConfirmed, transaction ?: securingRequestResult.transaction, pinCode, uniqueId, channel, null)

        /**
         * Validates (or refuses) an operation received by push or a login confirmation, with the
         * way the user authenticated.
         */
        @JvmStatic
        fun confirmOther(flow: PushEnrolmentFlow, isTransactionConfirmed: Boolean, pinCode: String?, uniqueId: String,
                         transaction: Transaction2?, authenticationMode: AuthMethod): Observable<ApiResult> =
            validate(flow, false, isTransactionConfirmed, transaction, pinCode, uniqueId, null, authenticationMode)

        /**
         * The PIN signs the transaction (token over its data with a new random), or without a PIN
         * the device's key alone; the validation counter of the user goes up by one per answer.
         */
        private fun validate(flow: PushEnrolmentFlow, isInApp: Boolean, isTransactionConfirmed: Boolean, transaction: Transaction2?,
                             pinCode: String?, uniqueId: String, channel: TransactionValidationRequest.ValidationChannel?,
                             authenticationMode: AuthMethod?): Observable<ApiResult> = try {
            val random = AuthToken.generateRandomNumber()
            val token = AuthToken.buildToken(uniqueId, pinCode, random, transaction)
            TransactionValidationRequest(isInApp, null, uniqueId, AuthToken.getDeviceId(), uniqueId.uppercase(Locale.ENGLISH), random,
                token, transaction?.validationTransactionId ?: "", transaction?.safetynet, AuthToken.serializeData(transaction),
                if (isTransactionConfirmed) TransactionValidationRequest.ValidationAction.VALIDATE else TransactionValidationRequest.ValidationAction.CANCEL,
                AuthToken.incrementValidationCounter(uniqueId), channel, null, null, authenticationMode, null, null).events
        } catch (e: Exception) {
            flow.showError(R.string.error_unknown, false, e)
            Observable.just(ErrorResult(e))
        }

        /**
         * The enrolled device got a new push token: the server is given it (DeviceActivationRequest,
         * signed EUF transaction of the enrolment).
         */
        @JvmStatic
        fun enrolWithToken(flow: PushEnrolmentFlow, uniqueId: String, state: EnrolmentState, pushToken: String): Observable<ApiResult> = try {
            val random = AuthToken.generateRandomNumber()
            val token = AuthToken.buildSimpleToken(uniqueId, random, AuthToken.createEufTransaction(uniqueId, state.validationTransactionId))
            DeviceActivationRequest(uniqueId, AuthToken.getDeviceId(), ViewUtils.AppVersion.getVersionName(EIApplication.getAppContext()) ?: "",
                pushToken, state.validationTransactionId, random, token).events
        } catch (e: Exception) {
            flow.showError(R.string.error_unknown, false, e)
            Observable.just(ErrorResult(e))
        }

        /**
         * The operations waiting for this user's validation (TokenRequest, signed RCH transaction
         * of the device), those of one push when its transaction id and random are given; the
         * result names the user they belong to.
         */
        @JvmStatic
        fun findTransactions(uniqueId: String, transactionPushId: String?, transactionRandom: String?): Observable<ApiResult> = try {
            val random = AuthToken.generateRandomNumber()
            val token = AuthToken.buildSimpleToken(uniqueId, random, AuthToken.createRchTransaction(random, uniqueId))
            TokenRequest(StringResources.getDecodedString(R.string.token_request_path), AuthToken.getDeviceId(), uniqueId, random, token,
                transactionPushId, transactionRandom, null).events
                .doOnNext { ((it as? SuccessResult)?.response as? TransactionsResultHolder)?.objects?.uniqueIdLinkToTransaction = uniqueId }
        } catch (e: Exception) {
            ErrorLogs.logMessage(e.toString(), LogLevel.WARNING)
            Observable.just(ErrorResult(e))
        }
    }

    /**
     * Pending operations are looked up when a hook activity (login, home) opens and this device
     * is enrolled: for the session's user with a live session, else for any enrolled user.
     */
    fun shouldEnrol(activity: Activity, isSessionAlive: Boolean): Boolean =
        isEnabled() && SecurityFlowHelper.hookClasses.any { it.isInstance(activity) } &&
            if (isSessionAlive) isEnrolled(AuthToken.getCurrentUniqueId()) else SecurityFlowHelper.hasUsers()

    /**
     * The operations waiting for a user's validation: the given user, else the session's user
     * with a live session, else every user enrolled on this device; those of a push when given.
     */
    fun enroll(isSessionAlive: Boolean, uniqueId: String?, pushContent: SecurityPushContent?): CachedRequest {
        val id = uniqueId ?: (if (isSessionAlive) AuthToken.getCurrentUniqueId() else null)
            ?: return requestFor(SecurityFlowHelper.getUniqueIds())
        return CachedRequest(StreamKey("FIND_TRANSACTIONS_STREAM_ID"),
            findTransactions(id, pushContent?.transactionId, pushContent?.randomPush), false)
    }

    fun createRequest(isSessionAlive: Boolean, uniqueId: String?): CachedRequest = enroll(isSessionAlive, uniqueId, null)

    /**
     * The operations of one push (its transaction id and random) for the current user.
     */
    fun createRequest(transactionPushId: String?, transactionRandom: String?): CachedRequest =
        CachedRequest(StreamKey("FIND_TRANSACTIONS_STREAM_ID"),
            AuthToken.getCurrentUniqueId()?.let { findTransactions(it, transactionPushId, transactionRandom) }
                ?: Observable.just<ApiResult>(EmptyResult()), false)

    /**
     * The operations waiting for validation, as a check (the home notification card); with
     * [action] the lookup is shared through StreamCache.
     */
    fun enrollmentStream(isCheckTransaction: Boolean, alias: String?, action: Boolean): CachedRequest =
        enroll(isCheckTransaction, alias, null).let { CachedRequest(it.request, it.observable, action) }

    /**
     * The operations waiting for validation of every given user, merged: the first user with
     * operations wins.
     */
    fun requestFor(uniqueIds: List<String>): CachedRequest =
        CachedRequest(StreamKey("FIND_TRANSACTIONS_STREAM_ID"),
            if (uniqueIds.isEmpty()) Observable.just<ApiResult>(EmptyResult())
            else Observable.zip(uniqueIds.map { findTransactions(it, null, null) }) { results: Array<Any> -> PushEnrolmentFlowMerger(results) },
            false)

    fun isPushEnrolled(uniqueId: String?): Boolean = isEnrolled(uniqueId)

    /**
     * Push enrolment is offered: the feature is on and the device can hold the keys.
     */
    fun isFlowActive(): Boolean = isEnabled() && FeatureFlags.isPushEnrolmentEnabled()

    /**
     * An enrolment is in progress.
     */
    fun isActive(): Boolean = stateStore != null

    val isAvailable: Boolean
        get() = isFlowActive() && isEligible()

    /**
     * An enrolment runs while strong authentication is in force and this device is enrolled for
     * the current user (a re-enrolment).
     */
    fun isRequired(): Boolean = isFlowActive() && isEnrolmentRequired()

    val isComplete: Boolean
        get() = Companion.isComplete()

    val isRegistered: Boolean
        get() = isEnrolled(AuthToken.getCurrentUniqueId())

    /**
     * With a forced mobile confirmation, operations are confirmed on the enrolled device only.
     */
    fun isForcedMobileConfirmation(): Boolean = isRegistered && FeatureFlags.isPushEnrolmentEnabled()

    /**
     * The server's enrolment status of this device for the current user (ValidationRequest with
     * the user's alea): enrolled or not, other enrolments, OTP availability. First step of the
     * enrolment.
     */
    val streamKey: CachedRequest
        get() {
            // "-1" when this device holds no alea for the user.
            val installationRandom = AuthToken.getCurrentUniqueId()?.let { AuthToken.getAleaKey(it) } ?: "-1"
            return CachedRequest(StreamKey("ENROLMENT_STATUS_STREAM_ID"),
                Observable.just<ApiResult>(SuccessResult(installationRandom)).flatMap { PushEnrolmentFlowStep15(it) })
        }

    fun startEnrolment(): CachedRequest = streamKey

    /**
     * Whether the current user must first go through the enrolment tutorial (this device is not
     * enrolled for them), and whether the device can be enrolled: an EnrolmentStatus.
     */
    fun statusFlow(): CachedRequest = CachedRequest(StreamKey("ENROLMENT_REDIRECT_STREAM_ID"),
        Observable.fromCallable<ApiResult> {
            SuccessResult(EnrolmentStatus(!isEnrolled(AuthToken.getCurrentUniqueId()), isEligible(), null))
        })

    /**
     * The home feed's warning about this device's enrolment: the server holds it as incomplete
     * (its validation never came back), so operations can't be confirmed here. An ActionDialog3
     * leading to the enrolment, else an empty success (no card).
     */
    fun stream(): Observable<ApiResult> =
        if (!isRegistered) Observable.just(SuccessResult())
        else streamKey.stream.map<ApiResult> { result ->
            val state = ((result as? SuccessResult)?.response as? EnrolmentStateResponse)?.objects
            if (state?.isIncompleteEnrolment != true) SuccessResult()
            else EIApplication.getAppContext().let {
                SuccessResult(ActionDialog3(it.getString(R.string.get_enrolled_title),
                    it.getString(R.string.spid_push_enrolment_pin_error_incomplete),
                    Link(LinkScheme.SECURITY_ENROLMENT.scheme, Link.LinkType.NATIVE)))
            }
        }.onErrorReturn { SuccessResult() }

    fun createFlow(): CachedRequest = statusFlow()

    fun buildRequest(): CachedRequest = statusFlow()

    /**
     * Asks the server to send the enrolment OTP (or cancels it) by the chosen method, with the
     * hidden values of the delivery form.
     */
    fun buildRequest(deviceName: String?, method: DeliveryInfo.DeliveryMethod?, action: ActionRequest.Action?,
                     inputHiddenKey: String?, inputHiddenValue: String?,
                     backupInputHiddenKey: String?, backupInputHiddenValue: String?): CachedRequest =
        CachedRequest(StreamKey("OTP_DELIVERING_STREAM_ID"), Observable.just<ApiResult>(SuccessResult(deviceName ?: "")).flatMap {
            PushEnrolmentFlowStep5(method, action, inputHiddenKey, inputHiddenValue, backupInputHiddenKey, backupInputHiddenValue, this)(it)
        })

    /**
     * Asks for the enrolment code by the method the server chooses.
     */
    fun buildRequest(deviceName: String?): CachedRequest = buildRequest(deviceName, null, null, null, null, null, null)

    fun sendOtpDelivering(deviceName: String, deliveryMethod: DeliveryInfo.DeliveryMethod, action: ActionRequest.Action? = null): CachedRequest =
        buildRequest(deviceName, deliveryMethod, action, null, null, null, null)

    /**
     * Enrols this device for the session's user (DeviceEnrolmentRequest): the OTP received and the
     * new PIN go encrypted with the server's key, with the device's public key, and the server
     * answers the user's secret key encrypted with it (AuthToken.enroll); the enrolment of another
     * device may be replaced. With the push (its token sent), the server's validation push is
     * awaited and the pending enrolment validated with the PIN. Answers a PushEnrollment.
     */
    fun buildRequest(context: Context?, deviceName: String?, otpInput: String?, pinCode: String?, userToReplace: String?,
                     deviceIdToReplace: String?, deviceNameToReplace: String?, otpDeliveringResult: OtpDeliveringResult?,
                     isDeviceByDefault: Boolean?, noRandomPush: Boolean): CachedRequest {
        val uniqueId = AuthToken.getCurrentUniqueId() ?: ""
        val pushToken: Observable<String> = if (noRandomPush) Observable.just("")
            else FirebaseTokenSource.fetchToken().map { ((it as? SuccessResult)?.response as? String) ?: "" }
        val enrolment = DeviceEnrolment(uniqueId, deviceName ?: "", otpInput ?: "", pinCode ?: "", userToReplace ?: "",
            deviceIdToReplace ?: "", deviceNameToReplace ?: "", otpDeliveringResult ?: OtpDeliveringResult(), isDeviceByDefault == true)
        return CachedRequest(StreamKey("DEVICE_ENROLMENT_STREAM_ID"), pushToken.flatMap { token ->
            val delivering = otpDeliveringResult?.delivering
            DeviceEnrolmentRequest(AuthToken.getDeviceId(), ViewUtils.AppVersion.getVersionName(EIApplication.getAppContext()) ?: "",
                enrolment.deviceName, isDeviceByDefault, null,
                AuthToken.encryptForServer(enrolment.otpCode, otpDeliveringResult?.serverPublicKey, enrolment.pinCode),
                token.ifEmpty { null }, AuthToken.generateAleaKey(), enrolment.enrolmentForUserToReplace, enrolment.deviceIdToReplace,
                enrolment.deviceNameToReplace, AuthToken.generatePublicKeyBase64(), AuthToken.hashPublicKey(),
                delivering?.method ?: DeliveryInfo.DeliveryMethod.NONE, delivering?.inputPassword?.key ?: "", enrolment.otpCode,
                delivering?.inputHidden?.key ?: "", delivering?.inputHidden?.value ?: "").events
                .flatMap { result ->
                    if (result !is SuccessResult) return@flatMap Observable.just<ApiResult>(result)
                    AuthToken.enroll((result.response as EnrolmentResultHolder).objects.secretKey)
                    saveUniqueId(uniqueId, token.isNotEmpty())
                    if (token.isEmpty()) Observable.just<ApiResult>(SuccessResult(PushEnrollment(false)))
                    else validateByPush(context ?: EIApplication.getAppContext(), enrolment, token)
                }
        }.onErrorReturn {
            showError(R.string.error_unknown, false, it)
            ErrorResult(it)
        }, false)
    }

    /**
     * The server's validation push of a new enrolment, then its random and the enrolment status
     * validate the enrolment with the PIN (PushEnrolmentFlowStep1).
     */
    private fun validateByPush(context: Context, enrolment: DeviceEnrolment, pushToken: String): Observable<ApiResult> =
        checkEnrolment(context, "SECURITY_PUSH_REGISTRATION").filter { it !is EmptyResult }.take(1)
            .flatMap { push ->
                if (push !is SuccessResult) Observable.just<ApiResult>(push)
                else streamKey.stream.map<ApiResult> { status ->
                    if (status is SuccessResult) SuccessResult(EnrolmentInfo((status.response as EnrolmentStateResponse).objects, push.response as? String))
                    else status
                }
            }
            .flatMap { PushEnrolmentFlowStep1(this, enrolment, pushToken)(it) }
            .map { if (it is SuccessResult) SuccessResult(PushEnrollment(true)) else it }

    /**
     * Changes the current user's PIN: the PIN change transaction (DeviceLookupRequest), then the
     * change itself.
     */
    fun changePinCode(oldPinCode: String?, newPinCode: String?): CachedRequest {
        val uniqueId = AuthToken.getCurrentUniqueId() ?: ""
        return CachedRequest(StreamKey("PIN_CHANGE_STREAM_ID"), DeviceLookupRequest(AuthToken.getDeviceId()).events
            .flatMap { PushEnrolmentFlowStep14(this, PinChangeRequest2(uniqueId, oldPinCode ?: "", newPinCode ?: ""))(it) }, false)
    }

    /**
     * Creates the PIN of the user (forgotten PIN, first PIN).
     */
    fun createPinCode(pinCode: String?, uniqueId: String?): CachedRequest =
        CachedRequest(StreamKey("PIN_CREATION_STREAM_ID"), DeviceLookupRequest(AuthToken.getDeviceId()).events
            .flatMap { PushEnrolmentFlowStep11(this, PinChangeRequest3(uniqueId ?: AuthToken.getCurrentUniqueId() ?: "", pinCode ?: ""))(it) }, false)

    /**
     * A new push token: re-enrols the current user's device with it when the server holds
     * another one.
     */
    fun enrollWith(pushToken: String): Observable<ApiResult> {
        val uniqueId = AuthToken.getCurrentUniqueId() ?: return Observable.just(SuccessResult())
        return streamKey.stream.flatMap { PushEnrolmentFlowStep12(pushToken, this, uniqueId)(it) }
    }

    /**
     * Waits for the validation push of service id; a 20001 error names the security method.
     */
    fun checkEnrolment(context: Context, id: String): Observable<ApiResult> =
        PushReceiverFlow(context, id).awaitPushWithTimeout(PUSH_TIMEOUT_SECONDS, true).map { PushEnrolmentFlowStep13(id)(it) }

    /**
     * Secures an in-app operation (secure_inapp link parameters): with this device enrolled, the
     * securing request and the validation push together choose the validation channel.
     */
    fun buildRequest(context: Context?, requestParams: HashMap<String, Any?>?): CachedRequest =
        CachedRequest(StreamKey("SECURING_REQUEST_STREAM_ID"), streamKey.stream.flatMap {
            @Suppress("UNCHECKED_CAST")
            PushEnrolmentFlowStep9((requestParams ?: HashMap()) as HashMap<String, Any>, this, context ?: EIApplication.getAppContext())(it)
        }, false)

    /**
     * Answers an operation to confirm (validate or refuse) with the PIN or the way the user
     * authenticated: the device is attested first (SafetyNet, its claim goes with the answer),
     * then the answer is signed and sent; an answered operation is recorded.
     */
    fun buildRequest(transactionProcess: LoginSource?, securingRequestResult: SecuringRequestResult?,
                     channel: TransactionValidationRequest.ValidationChannel?, isTransactionConfirmed: Boolean, pinCode: String?,
                     uniqueId: String?, transaction: Transaction2?, authenticationMode: AuthMethod?, resources: ThemeAttributes2?): CachedRequest {
        val nonce = AuthToken.generateRandomNumber()
        val attestation = Observable.create<ApiResult> { emitter ->
            SafetyNetAttestor().attest(null, nonce.toByteArray(), 0L, PushEnrolmentFlowStep7(emitter), PushEnrolmentFlowStep10(nonce, emitter))
        }
        return CachedRequest(StreamKey("TRANSACTION_VALIDATION_STREAM_ID"), attestation.flatMap {
            PushEnrolmentFlowStep4(transaction, transactionProcess, this, isTransactionConfirmed, pinCode,
                securingRequestResult ?: SecuringRequestResult(), uniqueId ?: AuthToken.getCurrentUniqueId() ?: "",
                channel ?: TransactionValidationRequest.ValidationChannel.WEBSERVICE, authenticationMode ?: AuthMethod.PINCODE)(it)
        }.doOnNext {
            if (transaction != null)
                if (transactionProcess == LoginSource.IN_APP) PushEnrolmentFlowStep6(transaction)(it) else PushEnrolmentFlowStep8(transaction)(it)
        }, false)
    }

    /**
     * The user reports an operation to confirm as not theirs: it is refused, signed by the device
     * alone (no PIN).
     */
    fun buildStreamKey(uniqueId: String?, transaction: Transaction2?): CachedRequest =
        CachedRequest(StreamKey("TRANSACTION_REFUSAL_STREAM_ID"), Observable.fromCallable {
            val id = uniqueId ?: AuthToken.getCurrentUniqueId() ?: ""
            val random = AuthToken.generateRandomNumber()
            TransactionValidationRequest(false, null, id, AuthToken.getDeviceId(), id.uppercase(Locale.ENGLISH), random,
                AuthToken.buildSimpleToken(id, random, transaction), transaction?.validationTransactionId ?: "", transaction?.safetynet,
                AuthToken.serializeData(transaction), TransactionValidationRequest.ValidationAction.CANCEL,
                AuthToken.incrementValidationCounter(id), null, null, null, null, null, null)
        }.flatMap { it.events }.onErrorReturn { ErrorResult(it) }, false)

    /**
     * The enrolled device is validated by push: the user is told to allow notifications when
     * they are off.
     */
    fun shouldShowNotice(): Boolean = !NotificationManagerCompat.from(EIApplication.getAppContext()).areNotificationsEnabled()

    /**
     * Opens the enrolment for an operation that needs an enrolled device (feature code of the
     * operation).
     */
    fun startEnrolment(feature: String) {
        stateStore = hashMapOf("FEATURE" to feature)
        EIApplication.getAppContext().startActivity(EnrolmentCheckActivity.createIntent(null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Retry from the push error screen. After the device moved to another network type
     * ([networkChanged]) the push token is fetched again and the device re-enrolled with it when
     * the server holds another (enrollWith); otherwise the push channel is unchanged.
     */
    fun start(networkChanged: Boolean) {
        if (!networkChanged) return
        FirebaseTokenSource.fetchToken()
            .flatMap { token -> ((token as? SuccessResult)?.response as? String)?.let { enrollWith(it) } ?: Observable.just(token) }
            .subscribe({ }, { ErrorLogs.logMessage(it.toString(), LogLevel.WARNING) })
    }

    /**
     * Ends the enrolment in progress after a failed step.
     */
    fun handleFailure() {
        stateStore = null
        AuthToken.getCurrentUniqueId()?.let { saveUniqueId(it, false) }
    }

    fun showError(messageRes: Int, isSuccess: Boolean = false, error: Throwable? = null) {
        handleFailure()
        BiometricHelper.showMessage(messageRes, isSuccess, LogLevel.ERROR, error)
    }
}
