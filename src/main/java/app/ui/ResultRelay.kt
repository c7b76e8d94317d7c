package app.ui

object ResultRelay {
    var subject: Subject2<DialogHost2>? = null

    /**
     * It completes right after one emit, so each subject carries a single result.
     */
    fun emit(suffix: String?, value: Boolean) {
        subject?.onNext(DialogHost2(suffix, value))
        subject?.onComplete()
    }
}
