/*
 * Base for services that run a request as an RxJava Single and report progress through an
 * Observable of ApiResult. getEvents first checks that a synchronous service has an authenticated
 * session and emits an EmptyResult. It then runs the request on the io scheduler and turns its
 * response or failure into a SuccessResult or ErrorResult on the same emitter. Failures pass
 * through handleError, which ServiceErrorHelper routes either to pinning handling or straight to
 * the emitter. Request and header parameters are cleared once the subscription terminates or is
 * disposed.
 */
package app.ui;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.SessionException;

import org.xml.sax.InputSource;

public abstract class BaseWebService extends WebService  implements ServiceErrorHandling {

    /**
     * HTTP status compared with getResponseCode() after a failure; a match disconnects the session
     * instead of emitting an error.
     */
    private final static int UNAUTHORIZED_STATUS_CODE = 401;

    @Override
    public Parser getResponseType() {
        return createResponse();
    }



    /**
     * Main constructor; the two shorter ones default to an asynchronous service and then to no
     * listener.
     */
    public BaseWebService(String urlService, WebServiceListener listener, boolean isSynchronous) {
        super(urlService, listener, isSynchronous);
    }

    public BaseWebService(String urlService, WebServiceListener listener) {
        this(urlService, listener, false);
    }

    public BaseWebService(String urlService) {
        // The cast selects the (String, WebServiceListener) overload for the null listener.
        this(urlService, (WebServiceListener) null);
    }

    public static String getDefaultBaseUrl() {
        return SessionManager2.getRootUrl();
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    @Override
    public boolean onParse(InputSource input) {
        return false;
    }

    @Override
    public String getUserAgent() {
        // Appends ";MobileServices:" and the decoded services_tag resource to the inherited user
        // agent.
        return super.getUserAgent() + ServiceErrorHelper.getServicesTag(this);
    }

    public XmlResponseHandler<? extends ResponseBase<?>> createResponse() {
        // The cast is checked at run time only against XmlResponseHandler, so an inherited parser
        // of another type throws ClassCastException; the generic bound is not checked.
        return (XmlResponseHandler<? extends ResponseBase<?>>) super.getResponseType();
    }

    @Override
    public Observable<ApiResult> getEvents() {
        // createTask runs when getEvents is called, not on subscription, and every subscription to
        // the returned Observable subscribes this same Single again.
        Single<ResponseBase<?>> single = (Single) createTask();
        return Observable.create(new ObservableOnSubscribe<ApiResult>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResult> emitter) throws Exception {
                // A synchronous service with no authenticated session emits one SessionException
                // error with code -1 and never starts the request.
                if (isSynchronous() && !SessionManager.isAuthenticated()) {
                    emitter.onNext(new ErrorResult(new SessionException(), -1, BaseActivity2.messageForException(new SessionException())));
                    return;
                }
                // Emitted before the request starts, so a subscriber gets a first event right
                // away.
                emitter.onNext(new EmptyResult());

                // The request runs on the io scheduler, and since no observeOn is applied here,
                // results reach the emitter on that thread.
                single
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<ResponseBase<?>>() {
                        @Override
                        public void accept(ResponseBase<?> responseBase) throws Exception {
                            handleResponse(responseBase);
                        }

                        public void handleResponse(ResponseBase<?> response) throws Exception {
                            if (response.getReturnCode() == BaseWebService.this.getSuccessStatus() && isSynchronous()) {
                                emitter.onNext(new ErrorResult(new SessionException(), response.getReturnCode(), response.getReturnMessage()));
                                SessionLogger sessionLogger = SessionLogger.INSTANCE;
                                sessionLogger.logDisconnect("BadWebService badXmlWebserviceResponse return code is an ExpireReturnCode");

                                SessionManager.disconnectUser();
                            } else if (!BaseWebService.this.isSuccess(response.getReturnCode())) {
                                emitter.onNext(new ErrorResult(new ServiceException(response.getReturnCode(), response.getReturnMessage()), response.getReturnCode(), response.getReturnMessage()));
                            } else {
                                // Otherwise the response and its headers are wrapped in a
                                // SuccessResult.
                                emitter.onNext(new SuccessResult(response, response.getHeaders()));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handleFailure(throwable);
                        }

                        public void handleFailure(Throwable error) throws Exception {
                            Logger.log.info(error);
                            // On HTTP 401 the session is disconnected and no result is emitted for
                            // this request; every other failure becomes an ErrorResult with code
                            // -1 and goes through handleError.
                            if (BaseWebService.this.getResponseCode() == UNAUTHORIZED_STATUS_CODE) {
                                SessionManager.disconnect(false, true);
                            }  else {
                                BaseWebService.this.handleError(BaseWebService.this, emitter, new ErrorResult(error, -1, BaseActivity2.messageForException(error)));
                            }
                        }
                    });
            }
        }).doFinally(new Action() {

            @Override
            public void run() throws Exception {
                // Null checks cover services without parameter maps; clearing here stops one
                // call's parameters from being sent again by a later call on the same instance.
                if (getRequestParameters() != null)
                    getRequestParameters().clear();
                if (getHeaderParameters() != null)
                    getHeaderParameters().clear();
            }
        });
    }

    /**
     * Public and overridable, so a subclass can replace the default dispatch; sender is what the
     * pinning handling receives.
     */
    public void handleError(ViewEventSource sender, ObservableEmitter<ApiResult> emitter, ErrorResult errorResult) {
        /*
          * On notifie l'emitter d'une erreur du WebService (sous forme d'un ErrorResult qui contient le message d'erreur),
          * si cette erreur n'est pas causée par un certificat non vérifié, sinon la suite est confiée au PinningManager.
         */
        ServiceErrorHelper.dispatchError(this, sender, emitter, errorResult);
    }
}
