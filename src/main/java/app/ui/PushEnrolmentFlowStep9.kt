/*
 * When the enrolment state succeeds and reports enrolled, a UrlRequest built from the parameters
 * and the in-app push enrolment check run on the io scheduler, and their items are zipped into a
 * channel decision. A failed securing request wins. Otherwise the push check picks NOTIFICATION,
 * WEBSERVICE with the transaction's own id when notification is optional, or an error. A
 * not-enrolled state yields error 2000, and a failed state passes through.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.BiFunction
import io.reactivex.Observable
import io.reactivex.ObservableSource
import android.content.Context

// Combines the in-app push check with the securing request to pick the validation channel
internal class PushEnrolmentFlowStep9(
    private val parameters: HashMap<String, Any>,
    private val flow: PushEnrolmentFlow,
    private val context: Context
) : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(stateResult: ApiResult): ObservableSource<out ApiResult> {
        if (stateResult is SuccessResult) {
            // The !! throws on a null payload, and the cast throws for any other payload type.
            val enrolment = stateResult.response as EnrolmentStateResponse?
            if (enrolment!!.objects.isEnrolled) {
                val agent = UrlRequest(parameters)
                    .events
                    .subscribeOn(Schedulers.io())
                // Both sources subscribe on the io scheduler so the two requests can run at the
                // same time. zip pairs their items in order and emits only as many pairs as the
                // shorter source.
                val push = flow.checkEnrolment(
                    context,
                    "SECURITY_IN_APP_PUSH"
                ).subscribeOn(Schedulers.io())
                // Argument order matters: dd1 is the push check and dd2 is the securing request,
                // and each branch below reads them in those roles.
                return Observable.zip<ApiResult, ApiResult, ApiResult>(
                    push, agent,
                    BiFunction<ApiResult, ApiResult, ApiResult> { dd1, dd2 ->
                        var result = dd1
                        // A failed securing request overrides the push check. For example, a push
                        // SuccessResult paired with an agent ErrorResult emits the agent's error.
                        if (dd2 is ErrorResult) {
                            result = dd2
                        } else if (dd2 is SuccessResult && dd1 is EmptyResult) {
                            // In this branch the push check is empty and securing succeeded. If
                            // the notification was not sent, an optional notification falls back
                            // to WEBSERVICE and a required one becomes an error. If it was sent,
                            // the result stays the EmptyResult from dd1.
                            with((dd2.response as SecuringRequestResultHolder).objects) {
                                if (!otpDeliveringResult!!.delivering.isIsNotificationSent()) {
                                    if (otpDeliveringResult!!.delivering.isIsNotificationOptional()) {
                                        // The transaction's own id becomes the validation id for
                                        // the webservice channel. The !! throws inside the zip
                                        // function if the holder has no transaction.
                                        transaction!!.validationTransactionId =
                                            transaction!!.transactionId
                                        result = SuccessResult(
                                            ChannelSecuringResult(
                                                this,
                                                TransactionValidationRequest.ValidationChannel.WEBSERVICE
                                            )
                                        )
                                    } else {
                                        result = ErrorResult(
                                            returnMessage = StringResources.getDecodedString(R.string.spid_push_notification_transaction_id_error)
                                        )
                                    }
                                }
                            }
                        } else if (dd2 is SuccessResult && dd1 is SuccessResult) {
                            with((dd2.response as SecuringRequestResultHolder).objects) {
                                // A successful push check supplies its payload string as the
                                // validation id and NOTIFICATION is chosen, without looking at the
                                // delivery flags.
                                transaction!!.validationTransactionId = dd1.response as String
                                result = SuccessResult(
                                    ChannelSecuringResult(
                                        this,
                                        TransactionValidationRequest.ValidationChannel.NOTIFICATION
                                    )
                                )
                            }
                        } else if (dd2 is SuccessResult && dd1 is ErrorResult) {
                            with((dd2.response as SecuringRequestResultHolder).objects) {
                                // A push error with the notification sent and code 20001 shows a
                                // transport error but leaves the result as that push ErrorResult.
                                // For example, code 20002 here instead falls through to the
                                // optional-or-required choice below.
                                if (otpDeliveringResult!!.delivering.isIsNotificationSent() && dd1.returnCode == 20001) {
                                    flow.showError(
                                        R.string.spid_push_security_choice_transport_error
                                    )
                                } else {
                                    // This is the same fallback as in the empty case. An optional
                                    // notification continues on WEBSERVICE, and a required one
                                    // becomes an ErrorResult that carries only a message.
                                    if (otpDeliveringResult!!.delivering.isIsNotificationOptional()) {
                                        transaction!!.validationTransactionId =
                                            transaction!!.transactionId
                                        result = SuccessResult(
                                            ChannelSecuringResult(
                                                this,
                                                TransactionValidationRequest.ValidationChannel.WEBSERVICE
                                            )
                                        )
                                    } else {
                                        result = ErrorResult(
                                            returnMessage = StringResources.getDecodedString(R.string.spid_push_notification_transaction_id_error)
                                        )
                                    }
                                }
                            }
                        } else {
                            // Any remaining pair yields an EmptyResult, for example a securing
                            // request that is neither a success nor an error.
                            result = EmptyResult()
                        }

                        return@BiFunction result
                    }
                )
            } else {
                // The state says not enrolled, so neither request is started and a fixed error
                // with code 2000 is returned.
                return Observable.just<ApiResult>(
                    ErrorResult(
                        returnCode = 2000,
                        returnMessage = StringResources.getDecodedString(R.string.spid_call_center_enrolment_missing_error)
                    )
                )
            }
        } else {
            // A failed state read is forwarded unchanged.
            return Observable.just<ApiResult>(stateResult)
        }
    }
}
