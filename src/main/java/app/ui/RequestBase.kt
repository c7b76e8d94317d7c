/*
 * Turns a web-service task into an Observable of ApiResult for view code. Each subscription first
 * emits an EmptyResult, then runs the task on the io scheduler. The task's payload is normalised
 * to an ApiResponse and checked in a fixed order: validation, then session expiry, then the return
 * code. Exactly one ErrorResult or SuccessResult is emitted for that payload. Stream errors go
 * through emitResponse, which subclasses may override. After the stream terminates or is disposed,
 * the request and header parameters are cleared.
 */
package app.ui

import com.ei.webservice.exceptions.ServiceException
import com.ei.webservice.exceptions.SessionException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import org.xml.sax.InputSource

abstract class RequestBase(requestUrl: String?, listener: WebServiceListener? = null) :
    JsonWebService(requestUrl, listener), ViewEventSource {

    /**
     * Always reports success without reading the InputSource, since answers are handled as objects
     * in getEvents.
     */
    override fun onParse(source: InputSource?) = true

    override fun isSuccess(requestNumber: Int) = requestNumber == 0

    override fun isSynchronous(): Boolean = false

    /** Delivers a failed result; subclasses route it (pinning errors, see [BaseRequest]). */
    open fun emitResponse(source: ViewEventSource, emitter: ObservableEmitter<ApiResult>, error: ErrorResult) {
        emitter.onNext(error)
    }

    override fun getEvents(): Observable<ApiResult> {
        // The task is created once per getEvents call, not once per subscription, and the
        // double-bang throws if createTask returns null.
        val task = createTask()!!
        return Observable.create<ApiResult> { emitter ->

            if (isSynchronous() && !SessionManager.isAuthenticated()) {
                emitter.onNext(ErrorResult(SessionException()))
                return@create
            }

            // EmptyResult acts as a loading marker; StreamCache treats only SuccessResult and
            // ErrorResult as the end of a request.
            emitter.onNext(EmptyResult())
            val scheduledTask = task.subscribeOn(Schedulers.io())
            scheduledTask.subscribe({ payload ->

                run {

                    // JSON answers are ApiResponses; the XML parsers some of these requests use
                    // (PfmInitParser, PfmAccountsParser) give a ResponseBase with the same fields.
                    val xml = payload as? ResponseBase<*>
                    // Copies returnCode, message and headers from an XML ResponseBase into a fresh
                    // ApiResponse so the checks below read one shape; any other payload must be an
                    // ApiResponse or the cast throws.
                    val response = xml?.let { ApiResponse().apply { returnCode = it.returnCode; message = it.returnMessage; headers = it.headers } } ?: payload as ApiResponse

                    if (validate(payload) != null) {
                        emitter.onNext(ErrorResult(validate(payload), response.returnCode, response.message))
                        return@subscribe
                    }

                    if ((isSynchronous()
                                && successStatus != null
                                && response.returnCode == successStatus)
                        || isErrorStatus(response.returnCode)) {
                        // The session error is emitted before disconnect, so subscribers see the
                        // return code and message first.
                        emitter.onNext(ErrorResult(SessionException(), response.returnCode, response.message))
                        SessionLogger.log("ReactiveStreamWebService createObservable expireReturnCode == 1 and  needsAuthentication == true")
                        SessionManager.disconnect()
                        return@subscribe
                    }

                    if (!isSuccess(response.returnCode)){
                        emitter.onNext(ErrorResult(ServiceException(response.returnCode, response.message), response.returnCode, response.message))
                        return@subscribe
                    }

                    // Passes the original XML object when there was one, so consumers keep its
                    // parser-specific fields.
                    emitter.onNext(SuccessResult(xml ?: response, response.headers))
                }

            }, { e ->
                log.info(e)
                // Failures of the task itself are tagged with return code -1.
                emitResponse(this, emitter, ErrorResult(e, -1))
            })
        }.doFinally {
            // doFinally also runs on disposal, so these maps are emptied even when the caller
            // cancels.
            if (requestParameters != null) {
                requestParameters.clear()
            }
            if (headerParameters != null) {
                headerParameters.clear()
            }
        }
    }
}
