/*
 * Wraps an observable with RxJava's timeout. The stream errors with a TimeoutException when five
 * seconds pass without the next item.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.TimeUnit

internal object FiveSecondTimeout : Function1<Observable<Any>, ObservableSource<*>> {
    override fun invoke(observable: Observable<Any>): ObservableSource<*> {

        return observable.timeout(5, TimeUnit.SECONDS)
    }
}
