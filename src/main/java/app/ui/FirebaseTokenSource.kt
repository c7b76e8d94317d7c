/*
 * Fetches the messaging token from a second Firebase app, built from the default app's options
 * with its sender id replaced, and exposes it as an Observable. fetchToken emits one ApiResult and
 * then completes: a success holding the token, an error for a failed task or a thrown exception,
 * or an error once the timeout passes.
 */
package app.ui

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 *  Firebase Token Source
 *  android specific implementation
 */
object FirebaseTokenSource {

    /**
     * Copies the default app's options and changes only the sender id.
     */
    private val options = with(FirebaseApp.getInstance().options) {
        val builder = FirebaseOptions.Builder(this)
        builder.setGcmSenderId(R.string.gcm_sender_id.getDecodedString())
        builder.build()
    }
    /**
     * Registered under its own app name, so the default app stays as it is. This runs when the
     * object is first used.
     */
    private val messaging = FirebaseApp.initializeApp(
        appContext(),
        options,
        R.string.firebase_app_id.getDecodedString()
    ).get(FirebaseMessaging::class.java)

    private const val timeoutSeconds = 30L

    /**
     * Fetch current token
     */
    fun fetchToken(): Observable<ApiResult> = Observable.create<ApiResult> { emitter ->

        try {

            // The result arrives later on the task listener, and the emitter stays open until
            // then.
            messaging.token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    val errorResult = ErrorResult(
                        task.exception,
                        returnMessage = R.string.remote_server_error.getDecodedString()
                    )
                    emitter.onNext(errorResult)
                } else {
                    val result = SuccessResult(task.result)
                    emitter.onNext(result)
                }
                emitter.onComplete()
            }

        } catch (e: Exception) {
            val errorResult =
                ErrorResult(e, returnMessage = R.string.remote_server_error.getDecodedString())
            emitter.onNext(errorResult)
            emitter.onComplete()
        }

    }.timeout(timeoutSeconds, TimeUnit.SECONDS) {

        // Used when no item arrives within timeoutSeconds. The source is swapped for this error
        // result, so subscribers get an ErrorResult instead of a timeout error.
        val errorResult =
            ErrorResult(
                returnMessage = R.string.remote_server_error.getDecodedString()
            )
        it.onNext(errorResult)
        it.onComplete()

    }

    fun getPlatform() = Platform.ANDROID

}
