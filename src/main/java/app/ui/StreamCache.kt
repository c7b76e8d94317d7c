/*
 * Shares request streams by StreamKey, so that callers asking for the same key while a request is
 * in flight reuse one HTTP call. Finished streams are dropped from the cache. activeStreams holds
 * per-key BehaviorSubjects of refresh states, registered by addListener. completions holds per-key
 * signals that end a shared stream through takeUntil. An INVALIDATED state, published by
 * invalidate's wrapper or seeded when a listener is first added, causes a forced requestStream.
 * evict completes and removes both subjects for a key. Access to activeStreams is locked on cache,
 * and completions is a synchronized map.
 */
package app.ui

import app.ui.AppSchedulers.mainDispatcher
import app.ui.AppSchedulers.ioDispatcher
import android.util.LruCache
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import org.acra.ACRA
import java.util.Collections

/**
 * Shares request streams by key and delivers their results and invalidation states to listeners.
 */

object StreamCache {

    /**
     * Holds at most 25 streams, and entries are removed once a result or error arrives, so in
     * practice it holds in-flight requests.
     */
    val cache = LruCache<StreamKey, Observable<ApiResult>>(25)
    internal val activeStreams = HashMap<StreamKey, BehaviorSubject<StateResult>>()
    /**
     * Completing one of these ends the matching stream through takeUntil in attachErrorHandler.
     */
    internal val completions : MutableMap<StreamKey, BehaviorSubject<Unit>> = Collections.synchronizedMap(HashMap())

    @JvmOverloads
    fun requestStream(stream: CachedRequest, listener: ResultCallback2? = null, force: Boolean = false){

        synchronized(cache){
            val canBindListeners = activeStreams.containsKey(stream.request)

            val cachedStream = cache[stream.request]
            // A new stream is built when none is cached, when forced, or when the key is NO_ID.
            // For example, two calls with id "accounts" during one request share a stream, while
            // two NO_ID calls each start their own.
            val newStream = if (cachedStream == null || force || stream.request.id == StreamKey.NO_ID){

                // Add process for dealing with the stream stopping for any reason
                completions[stream.request] = BehaviorSubject.create()

                // cache() makes later subscribers replay the emitted values instead of issuing a
                // second HTTP call.
                stream.stream
                    .attachErrorHandler(completions[stream.request]) { e ->
                        log.error("Stream id ${stream.request.id} failed\n$e")
                        cache.remove(stream.request)
                    }
                    .cache() //Caches the HTTP request rather than the result to avoid duplicated methods
                    .doOnNext {
                        // EmptyResult passes through here without ending anything.
                        if (it is SuccessResult || it is ErrorResult){
                            cache.remove(stream.request)
                            // Notify the observers that the stream has ended
                            // Unless invalidation is imminent
                            if (!synchronized(cache) { activeStreams.keys.contains(stream.request) }) {
                                // The end signal fires only when no addListener subject exists for
                                // the key. Otherwise the completions entry is kept for a later
                                // invalidation to reuse.
                                completions[stream.request]?.onComplete()
                                completions.remove(stream.request)
                            }
                        }
                    }
                    .doFinally {
                        cache.remove(stream.request)
                    }
                    .doOnError { e ->
                        log.error("Stream id ${stream.request.id} failed\n$e")
                        cache.remove(stream.request)
                    }
                    .apply {
                        // Only cache if some form of ID to track the request with is provided
                        if (stream.request.id != StreamKey.NO_ID)
                            // NO_ID streams are never stored, so they cannot be reused.
                            cache.put(stream.request, this)
                    }

            } else {
                // If the same stream has been fetched before, reuse it.
                cachedStream
            }
            bindStream(stream, newStream, listener)
        }
    }

    /**
     * Maps refresh states for the listener. INVALIDATED triggers a forced re-request,
     * INVALIDATION_LOADING is shown as an EmptyResult, and any other result is passed on
     * unchanged.
     */
    private fun dispatchResult(result: StateResult, stream: CachedRequest, listener: ResultCallback2?) {
        when (result.result) {
            RefreshState.INVALIDATED ->
                requestStream(stream, listener, true) //Re-request completely actually uses the http request
            RefreshState.INVALIDATION_LOADING -> listener?.onResult(stream.request, EmptyResult())
            else -> listener?.onResult(stream.request, result)
        }
    }

    /**
     * Runs nothing itself. It returns a wrapped request whose subscription marks each dependent as
     * loading, and whose end marks them INVALIDATED, which makes their listeners re-request.
     */
    fun invalidate(stream: CachedRequest, dependents: List<StreamKey>): CachedRequest {
        val reqKey = stream.request

        val bind = activeStreams.containsKey(reqKey)

        return CachedRequest(reqKey,
            stream.stream
                .doOnSubscribe {
                    // Mark the dependents as loading while the invalidating request runs
                    publishResult(StateResult(RefreshState.INVALIDATION_LOADING), dependents)
                }
                .doFinally {
                    publishResult(StateResult(RefreshState.INVALIDATED), dependents)
                }
        )
    }

    /**
     * Dependents with no addListener subject are skipped, and the lock is held only for the
     * lookup.
     */
    internal fun publishResult(result: StateResult, dependents: List<StreamKey>){
        for (dep in dependents)
            synchronized(cache) { activeStreams[dep] }?.onNext(result)
    }

    fun evict(stream: CachedRequest){
        synchronized(cache) {
            activeStreams[stream.request]?.onComplete()
            activeStreams.remove(stream.request)
        }
        completions[stream.request]?.onComplete()
        completions.remove(stream.request)
    }

    /**
     * A new key is seeded with INVALIDATED, so the immediate dispatch of the last value starts the
     * first request. An existing key replays its last state instead.
     */
    fun addListener(stream: CachedRequest, listener: ResultCallback2? = null){
        val active = synchronized(cache) {
            activeStreams[stream.request]
                ?: BehaviorSubject.createDefault(StateResult(RefreshState.INVALIDATED)).also {
                    activeStreams[stream.request] = it
                    completions.put(stream.request, BehaviorSubject.create())
                }
        }

        // Return the last version of the result
        active.value?.let { last ->
            dispatchResult(last, stream, listener)
        }

        // skip(1) drops the value the BehaviorSubject replays on subscribe, which was already
        // dispatched above.
        active
            .observeOn(mainDispatcher)
            .subscribeOn(ioDispatcher)
            .skip(1)
            ?.subscribe{
                dispatchResult(it, stream, listener)
            }
    }

    /**
     * Delivers results to the listener on mainDispatcher. An exception thrown by the listener is
     * logged and reported to ACRA without breaking the subscription, and a stream error completes
     * the key's end signal.
     */
    private fun bindStream(stream: CachedRequest, newStream: Observable<ApiResult>, listener: ResultCallback2?){

        var subscription: Disposable? = null
        subscription = newStream
            .subscribeOn(ioDispatcher)
            .observeOn(mainDispatcher)
            .doOnError{ e ->
                log.info(e)
            }
            .subscribe( {
                // The subscription is assigned only after subscribe returns, so a null here counts
                // as not disposed.
                val isDisposed = subscription?.isDisposed ?: false
                if (isDisposed){
                    log.verbose("Stream ${stream.request.id} already disposed.")
                    return@subscribe
                }

                try {
                    listener?.onResult(stream.request, it)
                } catch (e: Exception) {
                    log.error("Listener on stream ${stream.request.id} failed.")
                    log.info(e)
                    ACRA.getErrorReporter().reportSilentException(
                        e, LogLevel.ERROR, "Exception in stream ${stream.request.id}"
                    )
                }

            }, { e ->
                log.error("Stream ${stream.request.id} failed.\n$e")
                completions[stream.request]?.onComplete()
                completions.remove(stream.request)
            } )

        // A CancelableListener receives the disposable so it can stop delivery itself.
        if (listener is CancelableListener) listener.setDisposable(subscription)

    }
}
