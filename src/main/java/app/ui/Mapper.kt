package app.ui

import io.reactivex.functions.Function

/** Maps one result to another; as an Rx [Function] it goes straight into `Observable.map`. */
interface Mapper<T, R> : Function<T, R> {

    fun map(response: T): R

    override fun apply(t: T): R = map(t)
}
