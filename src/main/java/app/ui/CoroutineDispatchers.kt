/*
 * Holds the coroutine dispatchers the app uses. setDispatchers sets all four at once, so callers
 * in this module can pass replacements, and resetDispatchers restores the Dispatchers defaults.
 * Every field is lateinit, so reading one before either call has run throws
 * UninitializedPropertyAccessException.
 */
package app.ui

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CoroutineDispatchers {
    lateinit var ioDispatcher: CoroutineDispatcher
    private lateinit var defaultDispatcher: CoroutineDispatcher
    lateinit var mainDispatcher: CoroutineDispatcher
    private lateinit var unconfinedDispatcher: CoroutineDispatcher

    internal fun setDispatchers(
        io: CoroutineDispatcher = Dispatchers.IO,
        default: CoroutineDispatcher = Dispatchers.Default,
        main: CoroutineDispatcher = Dispatchers.Main,
        unconfined: CoroutineDispatcher = Dispatchers.Unconfined
    ) {
        defaultDispatcher = default;
        ioDispatcher = io;
        mainDispatcher = main;
        unconfinedDispatcher = unconfined;
    }

    fun resetDispatchers() {
        setDispatchers()
    }

    /**
     * Returns the same field as the public ioDispatcher property, and throws in the same way while
     * it is unset.
     */
    internal fun getIoDispatcher(): CoroutineDispatcher {
        return ioDispatcher
    }

    internal fun getMainDispatcher(): CoroutineDispatcher {
        return mainDispatcher
    }
}
