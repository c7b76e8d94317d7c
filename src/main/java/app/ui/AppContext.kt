package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/**
 * The running application and what the code reaches through it: its context and locale, the
 * roots that links resolve against, and a few resource and view helpers.
 */
object AppContext {

    /** The roots of links: the server's (login's root_url, else the app's setting) and the web app's, for browser links. */
    object Endpoints {
        fun rootUrl(): () -> String? = { SessionManager2.getRootUrl() }

        fun browserRootUrl(): () -> String? = { EIApplication.getInstance().baseUrl }
    }

    /** Which native link urls the app handles (see [LinkScheme]). */
    object NativeLinks {
        fun isSupported(): (String) -> Boolean = { LinkScheme.isSupportedUrl(it) }
    }

    @JvmStatic
    fun getInstance(): EIApplication = EIApplication.getInstance()

    val instance: EIApplication
        @JvmName("instance") get() = getInstance()

    /** The application context; null only before the application is created. */
    @JvmStatic
    fun getAppContext(): Context = EIApplication.getAppContext()

    val appContext: Context
        @JvmName("appContext") get() = getAppContext()

    @JvmStatic
    fun getCurrent(): Context = getAppContext()

    @JvmStatic
    val APPLICATION_CONTEXT: Context
        get() = getAppContext()

    @JvmStatic
    fun getLocale(): Locale = EIApplication.getLocale()

    @JvmStatic
    fun endpoints(): Endpoints = Endpoints

    @JvmStatic
    fun nativeLinks(): NativeLinks = NativeLinks

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    @JvmStatic
    fun getColor(context: Context, @ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

    /** Shows the last item of the list, scrolling to it smoothly unless [smooth] is false. */
    @JvmStatic
    @JvmOverloads
    fun scrollToBottom(recyclerView: RecyclerView, smooth: Boolean = true) {
        val last = (recyclerView.adapter?.itemCount ?: 0) - 1
        if (last < 0) return
        if (smooth) recyclerView.smoothScrollToPosition(last) else recyclerView.scrollToPosition(last)
    }
}
