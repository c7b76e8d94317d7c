package app.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.TraceCompat
import androidx.fragment.app.FragmentActivity
import org.acra.ACRA

/**
 * Application-wide helpers of the screens and views: the application context, theme attribute
 * lookups, tinting, the session deadline, trace sections, resume logs and silent error reports.
 */
object AppContext2 {

    /** What the user keeps during the session: the layouts of saved items, whose toggles are read-only. */
    class UserSession {
        val savedItems: MutableList<String> = ArrayList()
    }

    private val userSession = UserSession()

    @JvmStatic
    fun getUserSession(): UserSession = userSession

    @JvmStatic
    fun getInstance(): Context = EIApplication.getInstance()

    val context: Context
        @JvmName("context") get() = EIApplication.getAppContext()

    @JvmStatic
    fun getIconResolver(): IconResolver = ComponentRegistry.iconResolver

    /** The end of a session that starts now and lasts [sessionTimeout] milliseconds. */
    @JvmStatic
    fun createSessionInstance(sessionTimeout: Long): Long = System.currentTimeMillis() + sessionTimeout

    @JvmStatic
    fun beginSection(section: String) = TraceCompat.beginSection(section)

    /** Closes the section last begun; [section] names it for the reader. */
    @JvmStatic
    fun endSection(@Suppress("UNUSED_PARAMETER") section: String) = TraceCompat.endSection()

    /** Leaves a trace of a resumed screen (its hash) in the log that crash reports carry. */
    @JvmStatic
    fun logResume(id: String) = AppLogger.info("resumed $id")

    /** Sends the error to the crash reports without stopping the app. */
    @JvmStatic
    fun report(throwable: Throwable, message: String?) =
        SilentExceptionReporter.report(ACRA.getErrorReporter(), throwable, LogLevel.ERROR, message)

    /** Runs [block] when both the paint and the canvas are there. */
    @JvmStatic
    fun withPaint(paint: Paint?, canvas: Canvas?, block: (Paint, Canvas) -> Unit) {
        if (paint != null && canvas != null) block(paint, canvas)
    }

    /** A tinted copy of the drawable; the original keeps its colours. */
    @JvmStatic
    fun tint(drawable: Drawable, color: Int): Drawable =
        DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }

    @JvmStatic
    fun getColor(context: Context, @ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

    /** The header picture of a chat style (see [ChatResources]). */
    @JvmStatic
    fun resolveChatHeader(context: Context, @DrawableRes chatHeader: Int): Drawable? = ContextCompat.getDrawable(context, chatHeader)

    /** The colour of theme attribute [index] of [attrs]; 0 when unset. */
    @JvmStatic
    fun resolveColor(context: Context, attrs: IntArray, index: Int): Int =
        context.obtainStyledAttributes(attrs).run { try { getColor(index, 0) } finally { recycle() } }

    @JvmStatic
    fun resolveDrawable(context: Context, attrs: IntArray, index: Int): Drawable? =
        context.obtainStyledAttributes(attrs).run { try { getDrawable(index) } finally { recycle() } }

    /** In pixels; 0 when unset. */
    @JvmStatic
    fun resolveDimension(context: Context, attrs: IntArray, index: Int): Int =
        context.obtainStyledAttributes(attrs).run { try { getDimensionPixelSize(index, 0) } finally { recycle() } }

    /** 1 when the attribute is true, else 0. */
    @JvmStatic
    fun resolveBoolean(context: Context, attrs: IntArray, index: Int): Int =
        context.obtainStyledAttributes(attrs).run { try { if (getBoolean(index, false)) 1 else 0 } finally { recycle() } }

    /** The resource id the theme gives attribute [index] of [attrs]; 0 when unset. */
    @JvmStatic
    fun resolveThemeValue(theme: Resources.Theme, attrs: IntArray, index: Int): Int =
        theme.obtainStyledAttributes(attrs).run { try { getResourceId(index, 0) } finally { recycle() } }

    /** Adds the layout at the end of the activity's content (e.g. the page's disconnect button). */
    @JvmStatic
    fun addLayout(activity: Activity, @LayoutRes layout: Int) {
        activity.findViewById<ViewGroup>(android.R.id.content)?.let { LayoutInflater.from(activity).inflate(layout, it, true) }
    }

    /** Shows the bottom sheet over the activity; the listener is told of the row picked. */
    @JvmStatic
    fun <T : DimensionAware> showSheet(activity: FragmentActivity, sheet: BottomSheetFragment<T>, listener: T) {
        sheet.contentHolder = listener
        sheet.show(activity.supportFragmentManager, sheet.javaClass.simpleName)
    }
}
