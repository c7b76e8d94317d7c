/*
 * Requests certificate pins for the given numcle and alea, choosing the server and the error path
 * from the session state and the backup flag. The parameters are fixed in init, the reply is read
 * into a PinCertificateResponse, and some errors are diverted to PinningManager.
 */
package app.ui

import okhttp3.OkHttpClient
import io.reactivex.ObservableEmitter

internal class CertificatePinsRequest(numcle: Int,
                                      alea: String,
                                      forceUpdate: Boolean,
                                      private val isInBackup: Boolean) : BaseRequest(getDecodedString(R.string.certificatePinning)) {

    private val certificatePinningRepository = PinningManager()

    override fun getResponseType(): Parser<out Payload> {
        return createParser()
    }

    fun createParser(): TypedResponseParser<PinCertificateResponse> {
        return TypedResponseParser(PinCertificateResponse::class.java)
    }

    override fun isSynchronous(): Boolean {
        return false
    }

    override fun getBaseUrl(): String {
        // isInBackup matters only while a session token is expected but the user is not
        // authenticated: true picks the demo root, false the production root; otherwise the usual
        // root is used.
        return if (FeatureFlags.hasSessionToken() && !SessionManager.isAuthenticated()) {
            if (isInBackup) {
                SessionManager2.getDemoRootUrl()
            } else {
                SessionManager2.getProdRootUrl()
            }
        } else {
            SessionManager2.getRootUrl()
        }
    }

    override fun getClient(): OkHttpClient {
        return EIApplication.getInstance().createDefaultRequest()
    }

    override fun emitResponse(source: ViewEventSource, emitter: ObservableEmitter<ApiResult>, error: ErrorResult) {
        // Example: outside backup, with the token flag on and no authentication, an error with
        // code 500 goes to subscribeWithCache, while code 1002 takes the default path.
        if (error.returnCode != 1002 &&
                !isInBackup &&
                FeatureFlags.hasSessionToken() &&
                !SessionManager.isAuthenticated()) {
            certificatePinningRepository.subscribeWithCache(source, emitter, error)
        } else {
            super.emitResponse(source, emitter, error)
        }
    }

    init {
        Logger.Log2.verbose("CertificatePinningGetPinsService cree (constructeur)")
        addParameter("numcle", numcle)
        addParameter("alea", alea)
        addParameter("targetbank", getDecodedString(R.string.neb_demo_target_bank))
        addParameter("forceupdate", forceUpdate)
        if (FeatureFlags.isIrccEnabled(false)) addParameter("withapic", 1)
    }
}
