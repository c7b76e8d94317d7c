package app.ui

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object EventBus {
    private val subject: Subject<Any> = PublishSubject.create()

    /**
     * PublishSubject keeps no history, so observers subscribed after a post miss it.
     */
    fun post(o: Any) = subject.onNext(o)

    /**
     * Only Strings equal to key pass, so distinctUntilChanged lets at most one through per
     * subscription.
     */
    fun observeKey(key: String): Observable<String> =
        subject
            .ofType(String::class.java)
            .filter { it == key }
            .distinctUntilChanged()
            .hide()

    /** Wraps every emitted value and pairs the resulting stream with the given key. */
    infix fun Observable<out Any>.withKey(key: String): CachedRequest =
        CachedRequest(StreamKey(key), this.map { SuccessResult(it) })
}
