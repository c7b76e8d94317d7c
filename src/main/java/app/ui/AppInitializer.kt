/*
 * Holds requireContext, whose body is empty, so calling it leaves the given Context untouched.
 */
package app.ui

import android.content.Context

object AppInitializer {
    fun requireContext(context: Context) {
    }
}
