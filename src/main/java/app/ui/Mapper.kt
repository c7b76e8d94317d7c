package app.ui

import io.reactivex.functions.Function

/** Maps one result to another; as an Rx [Function] it goes straight into `Observable.map`. */
interface Mapper<T : Any, R : Any> : Function<T, R> {

    fun map(response: T): R

    override fun apply(t: T): R = map(t)
}
