/*
 * Wraps the contacts query in an Observable. On each subscription it emits an EmptyResult, then a
 * SuccessResult holding the queried contacts, and then completes.
 */
package app.ui

import android.content.Context
import io.reactivex.ObservableEmitter
import io.reactivex.Observable

class ContactsLoader(private val context: Context) {

    fun loadContacts(): Observable<ApiResult> {
        return Observable.create { emitter -> emitContacts(emitter) }
    }

    private fun emitContacts(emitter: ObservableEmitter<ApiResult>) {
        // The EmptyResult goes out before the query runs. The query runs on the subscribing
        // thread, and an exception it throws is passed to onError by Observable.create.
        emitter.onNext(EmptyResult())
        emitter.onNext(SuccessResult(buildContactList()))
        emitter.onComplete()
    }

    private fun buildContactList(): ContactList {
        val reader = ContactsReader()
        return ContactList(reader.queryContacts(context))
    }
}
