package app.ui

/** A callback receiving one result. */
typealias CallbackParam<T> = (T) -> Unit

/** A callback receiving two results. */
typealias CallbackParam2<A, B> = (A, B) -> Unit
