/*
 * Lets a Kotlin function act as an RxJava Consumer by passing each accepted item, null included,
 * straight to it.
 */
package app.ui

import io.reactivex.functions.Consumer

class ConsumerAdapter(private val action: Function1<Any?, Unit>) : Consumer<Any?> {
    override fun accept(t: Any?) {
        action(t)
    }
}
