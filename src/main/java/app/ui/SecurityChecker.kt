/*
 * Runs a check through a class located at runtime and wraps the integer outcome in a ToggleState2.
 * run reflectively invokes the static method "AUx" with the context, a fixed hex string and
 * SmallLimit.KT200.value; check reports success only when the scaled result differs from
 * TimeoutLimit.FL200.value.
 */
package app.ui

import android.content.Context
import android.os.SystemClock
import android.view.ViewConfiguration
import kotlin.math.sign

object SecurityChecker {


    fun check(context: Context): ToggleState2 {
        val result = run(context)
        val value = result != TimeoutLimit.FL200.value
        return ToggleState2(value, result)
    }

    private fun run(context: Context): Int {
        val limit = SmallLimit.KT200.value
        // The checking class is resolved at runtime and its "AUx" method is called reflectively
        val checkResult = try {
            (ClassLocator.locate(SystemClock.uptimeMillis().sign + 64, (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(), 5 - (ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>).getMethod("AUx", Context::class.java, String::class.java, Int::class.java).invoke(null, context, "54:34:68:CF:37:C5:53:67:17:B8:95:01:68:F7:99:0E:7D:5B:C6:1E:A8:DC:5B:39:D8:D4:FF:24:9F:89:2A:4C", limit) as Int
        } catch (e: Throwable) {
            // Reflection wraps exceptions thrown inside AUx, so the cause is rethrown to surface
            // the original error; failures propagate instead of becoming a result.
            throw e.cause ?: e
        }
        // The factors of 31 cancel, so this equals checkResult * 100 while the product stays
        // within Int range.
        return checkResult * 31 * 100 / 31
    }
}
