/*
 * Runs blocks on the Android main thread, either straight away or through a main-looper Handler,
 * and runs delayed blocks on a single-use Timer thread that can pass the work on to the main
 * thread.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

object MainThreadRunner {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun runOnMain(block: () -> Unit) {
        // When the check reports the main thread, the block runs at once before this returns;
        // otherwise it is posted and runs later on the main looper.
        if (ViewUtils.KeyframeGroup.isMainThread()) return runNow(block) else mainHandler.post(fun() { runNow(block) })
    }

    private fun runNow(block: () -> Unit) {
        return block()
    }

    fun postDelayed(block: () -> Unit, delay: Long, unit: TimeUnit = TimeUnit.MILLISECONDS, onMain: Boolean = false) {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Each call gets its own Timer, which is cancelled on its first run so that its
                // background thread ends after one use.
                timer.cancel()
                if (onMain) {
                    runOnMain(block)
                } else {
                    block()
                }
            }
        }, unit.toMillis(delay))
    }
}
