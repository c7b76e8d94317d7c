/*
 * Wraps an RxJava Single from createSource in an Observable of ApiResult and sends the token as
 * the Authorization header. When SessionManager reports an authenticated session, each
 * subscription can first extend the session, emits EmptyResult, then runs the call on the io
 * scheduler. A success becomes a SuccessResult, and a failure goes through the shared error
 * helper. Without a session, only an ErrorResult for SessionException is emitted.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import com.ei.webservice.exceptions.SessionException
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observable
import okhttp3.Headers

abstract class AuthenticatedRequest(baseUrl: String, @JvmField val token: String) : BaseRequest2(baseUrl), ServiceErrorHandling {

    fun subscribe(source: ViewEventSource?, emitter: ObservableEmitter<ApiResult>, error: ErrorResult) {
        ServiceErrorHandling.ServiceErrorHelper.dispatchError(this, source, emitter, error)
    }

    /**
     * The token is added unchanged on top of the base class headers.
     */
    override fun headerBuilder(): Headers.Builder {
        return super.headerBuilder().let { header ->
            header.add("Authorization", token)
            header
        }
    }

    override fun getEvents(): Observable<ApiResult> {
        // createSource runs once per getEvents call, not once per subscription.
        val call = createSource()
        return Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<ApiResult> ->
            if (SessionManager.isAuthenticated()) {
                if (requiresSession()) {
                    SessionManager.extendSessionIfAuthenticated()
                }
                // Subscribers get an item before the network result arrives.
                emitter.onNext(EmptyResult())
                // setDisposable ties the inner call to the emitter, so disposing the outer
                // Observable cancels the request.
                emitter.setDisposable(call.subscribeOn(Schedulers.io())
                    .subscribe({ result -> emitter.onNext(SuccessResult(result)) })
                    { e: Throwable ->
                        AppLogger.info(e)
                        subscribe(
                            this@AuthenticatedRequest, emitter, ErrorResult(
                                e, -1,
                                BaseActivity2.messageForException(
                                    SessionException()
                                )
                            )
                        )
                    })
            } else {
                // The call is never subscribed here, and the error arrives as a normal item; the
                // stream is not terminated.
                emitter.onNext(
                    ErrorResult(
                        (SessionException() as Throwable), -1,
                        BaseActivity2.messageForException(SessionException())
                    )
                )
            }
        })
    }

    /**
     * Override to skip SessionManager.extendSessionIfAuthenticated() before the call.
     */
    protected open fun requiresSession(): Boolean {
        return true
    }

    abstract fun createSource(): Single<*>
}
