/*
 * Wraps a theme resource ID in a serializable value class and applies that theme to a context or
 * to a copy of a layout inflater.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import java.io.Serializable

@JvmInline
value class ThemeId(val themeId: Int) : Serializable {
    fun wrapToContext(context: Context) : Context {
        return ContextThemeWrapper(context, this.themeId)
    }

    fun cloneInflater(layoutInflater: LayoutInflater) : LayoutInflater {
        return layoutInflater.cloneInContext(this.wrapToContext(layoutInflater.context))
    }
}
