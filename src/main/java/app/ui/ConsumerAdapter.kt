package app.ui

import app.ui.agU

class ConsumerAdapter(private val action: Function1<Any?, Unit>) : agU<Any?> {
    /**
     * Every value, including null, reaches the action unchanged.
     */
    override fun AUx(t: Any?) {
        action(t)
    }
}
