package app.ui

import io.reactivex.subjects.BehaviorSubject

/** Whether a link the page engine opens is still loading; screens observe [loading]. */
object LoadingState {

    @JvmStatic
    val loading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    @JvmStatic
    fun update(isLoading: Boolean) = loading.onNext(isLoading)
}
