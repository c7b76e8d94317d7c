/*
 * Pushes one result to the shared subject, if set, then completes it.
 */
package app.ui

import io.reactivex.subjects.Subject

object ResultRelay {
    var subject: Subject<DialogHost2>? = null

    fun emit(suffix: String?, value: Boolean) {
        subject?.onNext(DialogHost2(suffix, value))
        subject?.onComplete()
    }
}
