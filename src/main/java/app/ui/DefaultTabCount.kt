/*
 * Fixed tab-count provider that returns 3 whatever context it gets.
 */
package app.ui

import android.content.Context

object DefaultTabCount : (Context) -> Int {
    override fun invoke(context: Context): Int = 3
}
