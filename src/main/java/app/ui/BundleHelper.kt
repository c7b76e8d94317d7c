package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler
import java.io.Serializable
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.xml.parsers.SAXParserFactory

/**
 * Small helpers shared across the app, grouped by what their callers do with them: bundles and
 * extras, null-safe blocks, the application context and resources, fragments and activities,
 * views, dates, XML and request parameters, hashing and signatures.
 */
object BundleHelper {

    /** The resource-fetching options registered at start (MyApplication: the url fetcher). */
    @JvmStatic
    var options: Options? = null
        private set

    @JvmStatic
    fun register(options: Options) {
        this.options = options
    }

    // ---- Bundles and extras: each put returns the same bundle, so calls nest.

    @JvmStatic
    fun putSerializable(bundle: Bundle, key: String, value: Serializable?): Bundle = bundle.apply { putSerializable(key, value) }

    @JvmStatic
    fun withSerializable(bundle: Bundle, key: String, value: Serializable?): Bundle = putSerializable(bundle, key, value)

    @JvmStatic
    fun putString(bundle: Bundle, key: String, value: String?): Bundle = bundle.apply { putString(key, value) }

    @JvmStatic
    fun withString(bundle: Bundle, key: String, value: String?): Bundle = putString(bundle, key, value)

    @JvmStatic
    fun putBoolean(bundle: Bundle, key: String, value: Boolean): Bundle = bundle.apply { putBoolean(key, value) }

    @JvmStatic
    fun putFloat(bundle: Bundle, key: String, value: Float): Bundle = bundle.apply { putFloat(key, value) }

    @JvmStatic
    fun putParcelable(bundle: Bundle, key: String, value: Parcelable?): Bundle = bundle.apply { putParcelable(key, value) }

    /** An app link's state with the link that opened it (DeepLinkActivity). */
    fun attachUrl(state: ScreenState, url: String): Pair<ScreenState, String> = state to url

    /**
     * The pre-check an app link stands for: its destination opens after login, in the link's
     * session and authentication modes; the link that opened the app is the web fallback.
     */
    fun toAuthorizationRequest(link: Pair<ScreenState, String>): AuthorizationRequest = AuthorizationRequest().apply {
        postAuthenticationApplication = AuthorizationRequest.PostAuthApplication().apply { url = link.first.label }
        canUseOpenSession = link.first.visible
        isReinforcedLoginRequired = link.first.enabled
        isReadOnlyAuthenticationMode = link.first.loading
        shouldInvalidateSessionAfterRedirect = link.first.error
        webFallbackUrl = link.second
    }

    /** Puts a value of any bundle-able type; null removes nothing and stores a null string. */
    @JvmStatic
    fun put(bundle: Bundle, key: String, value: Any?): Bundle = bundle.apply {
        when (value) {
            null -> putString(key, null)
            is String -> putString(key, value)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Bundle -> putBundle(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Value of type ${value.javaClass.name} cannot be put in a Bundle")
        }
    }

    @JvmStatic
    fun extraPair(key: String, value: Serializable?): Pair<String, Serializable?> = key to value

    @JvmStatic
    fun keyValue(key: String, value: String): Pair<String, String> = key to value

    // ---- Null-safe blocks: the block runs only when every value is non-null.

    @JvmStatic
    fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? = if (a != null && b != null) block(a, b) else null

    @JvmStatic
    fun <A : Any, B : Any, C : Any, R> safeLet(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
        if (a != null && b != null && c != null) block(a, b, c) else null

    @JvmStatic
    fun <A : Any, B : Any, C : Any, D : Any, E : Any, R> submitOtpFlow(a: A?, b: B?, c: C?, d: D?, e: E?, block: (A, B, C, D, E) -> R): R? =
        if (a != null && b != null && c != null && d != null && e != null) block(a, b, c, d, e) else null

    @JvmStatic
    fun <A : Any, B : Any, C : Any, D : Any, E : Any, F : Any, R> submitEnrolmentFlow(a: A?, b: B?, c: C?, d: D?, e: E?, f: F?, block: (A, B, C, D, E, F) -> R): R? =
        if (a != null && b != null && c != null && d != null && e != null && f != null) block(a, b, c, d, e, f) else null

    @JvmStatic
    fun <A : Any, B : Any, R> letBoth(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, R> letIfNotNull(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, R> runIfNotNull(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, R> bindPageTexts(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, R> bindPager(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, R> applyTint(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, R> ensureInterceptor(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, R> dispatch(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, R> showToast(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    @JvmStatic
    fun <A : Any, B : Any, C : Any, R> loadWithArgs(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? = safeLet(a, b, c, block)

    @JvmStatic
    fun <A : Any, B : Any, C : Any, D : Any, R> animateTransition(a: A?, b: B?, c: C?, d: D?, block: (A, B, C, D) -> R): R? =
        if (a != null && b != null && c != null && d != null) block(a, b, c, d) else null

    /** The value, or a [NullPointerException] with [message] (a provider must not return null). */
    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    @JvmStatic
    fun <T> checkNotNullResult(value: T?, message: String): T = checkNotNull(value, message)

    // ---- Application context and resources.

    @JvmStatic
    fun getContext(): Context = EIApplication.getAppContext()

    @JvmStatic
    @get:JvmName("contextValue")
    val context: Context
        get() = EIApplication.getAppContext()

    @JvmStatic
    fun context(): Context = EIApplication.getAppContext()

    @JvmStatic
    fun getAppContext(): Context = EIApplication.getAppContext()

    @JvmStatic
    fun appContext(): Context = EIApplication.getAppContext()

    @JvmStatic
    fun applicationContext(): Context = EIApplication.getAppContext()

    @JvmStatic
    fun getApplication(): Application = EIApplication.getInstance()

    @JvmStatic
    fun application(): Application = EIApplication.getInstance()

    @JvmStatic
    fun getResources(): Resources = EIApplication.getAppContext().resources

    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    @JvmStatic
    fun getDrawableCompat(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    @JvmStatic
    fun loadDrawable(context: Context?, resId: Int): Drawable? = context?.let { ContextCompat.getDrawable(it, resId) }

    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)

    @JvmStatic
    fun hasPermission(permission: String, context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** The Android id of this device and user. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getOsId(context: Context): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    @JvmStatic
    fun osId(context: Context?): String? = context?.let { getOsId(it) }

    /** Whether the developer option "Don't keep activities" is on: the app's screens cannot keep their state then. */
    @JvmStatic
    fun isDeveloperSettingBlocking(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0

    /** The hardware serial where the platform still gives it (before Android 10), else null. */
    @SuppressLint("HardwareIds", "MissingPermission")
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getPhoneIdentifier(context: Context): String? =
        runCatching { android.os.Build.SERIAL }.getOrNull()?.takeUnless { it == android.os.Build.UNKNOWN }

    @JvmStatic
    fun mimeTypeOf(uri: Uri): String? =
        EIApplication.getAppContext().contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))

    // ---- Activities and fragments.

    /** Replaces the content of [activity] with [fragment], on the back stack when [addToStack]. */
    @JvmStatic
    @JvmOverloads
    fun showFragment(activity: FragmentActivity, fragment: Fragment, tag: String? = null, addToStack: Boolean = true) {
        // A dialog fragment (e.g. a bottom sheet) builds its content in onCreateDialog: it is shown as a dialog.
        if (fragment is DialogFragment) return fragment.show(activity.supportFragmentManager, tag)
        val transaction = activity.supportFragmentManager.beginTransaction()
            .replace(if (activity.findViewById<View>(R.id.fragment_holder) != null) R.id.fragment_holder else android.R.id.content, fragment, tag)
        if (addToStack) transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }

    @JvmStatic
    @JvmOverloads
    fun openFragment(activity: FragmentActivity?, fragment: Fragment, tag: String? = null, addToStack: Boolean = true) {
        activity?.let { showFragment(it, fragment, tag, addToStack) }
    }

    @JvmStatic
    fun replaceFragment(activity: FragmentActivity, fragment: Fragment) = showFragment(activity, fragment, null, false)

    @JvmStatic
    fun commitFragment(activity: FragmentActivity, replacement: Fragment, backstackName: String?, container: Int) {
        activity.supportFragmentManager.beginTransaction()
            .replace(container, replacement)
            .addToBackStack(backstackName)
            .commitAllowingStateLoss()
    }

    @JvmStatic
    fun findFragment(activity: FragmentActivity, containerId: Int): Fragment? =
        activity.supportFragmentManager.findFragmentById(containerId)

    @JvmStatic
    fun showDialog(activity: FragmentActivity, dialog: DialogFragment) {
        if (isActivityValid(activity)) dialog.show(activity.supportFragmentManager, dialog.javaClass.name)
    }

    /** Shows the dialog unless the activity's state is already saved. */
    @JvmStatic
    fun showDialogSafely(activity: FragmentActivity, dialog: DialogFragment) {
        if (isActivityValid(activity) && !activity.supportFragmentManager.isStateSaved) {
            dialog.show(activity.supportFragmentManager, dialog.javaClass.name)
        }
    }

    /** True when the fragment's manager already holds a [type] fragment under [tag]. */
    @JvmStatic
    fun isFragmentShown(fragment: Fragment, type: Class<out Fragment>, tag: String?): Boolean =
        isFragmentInManager(fragment.parentFragmentManager, type, tag)

    @JvmStatic
    fun isFragmentInManager(manager: FragmentManager, type: Class<out Fragment>, tag: String?): Boolean =
        manager.findFragmentByTag(tag)?.let { type.isInstance(it) } == true

    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = isActivityValid(activity)

    /** The FragmentActivity behind [context], unwrapping context wrappers. */
    @JvmStatic
    fun findActivity(context: Context?): FragmentActivity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) return current
            current = current.baseContext
        }
        return null
    }

    @JvmStatic
    fun getRoot(activity: Activity): ViewGroup = activity.findViewById(android.R.id.content)

    @JvmStatic
    fun startIntent(context: Context, intent: Intent?) {
        intent?.let { context.startActivity(it) }
    }

    @JvmStatic
    fun startActivity(activity: Activity, pendingIntent: PendingIntent?) {
        try {
            pendingIntent?.send()
        } catch (e: PendingIntent.CanceledException) {
            Logger.instance.error(e)
        }
    }

    /** Starts [intent] for a result; [onNotFound] runs when no activity handles it. */
    @JvmStatic
    fun startActivityForResultSafely(activity: Activity, intent: Intent, requestCode: Int, onNotFound: () -> Unit) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            onNotFound()
        }
    }

    @JvmStatic
    fun handleActivityNotFound(e: Exception, intent: Intent?) = logError(e, intent)

    @JvmStatic
    fun handleNotFound(e: Exception, intent: Intent?) = logError(e, intent)

    @JvmStatic
    fun logError(e: Throwable, intent: Intent?) {
        Logger.instance.error("No activity for $intent", e)
    }

    @JvmStatic
    fun reportError(e: Throwable, message: String) {
        Logger.instance.error(message, e)
    }

    @JvmStatic
    fun describeActivity(activity: Activity?): String =
        activity?.let { "${it.javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(it))}" } ?: "null"

    @JvmStatic
    fun describeFragment(fragment: Fragment?): String =
        fragment?.let { "${it.javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(it))} tag=${it.tag}" } ?: "null"

    // ---- Views.

    @JvmStatic
    fun setContentDescription(view: View?, description: CharSequence?) {
        view?.contentDescription = description
    }

    @JvmStatic
    fun setContentTag(view: View?, tag: Any?) {
        view?.tag = tag
    }

    /** The view's transition name, given one from its id when it has none. */
    @JvmStatic
    fun transitionNameOf(view: View): String =
        ViewCompat.getTransitionName(view) ?: "transition_${view.id}".also { ViewCompat.setTransitionName(view, it) }

    @JvmStatic
    fun applyText(view: TextView?, text: CharSequence?) {
        view?.text = text
    }

    /** Shows the text, or hides the view when there is none. */
    @JvmStatic
    fun applyOptionalText(view: TextView?, text: CharSequence?) {
        view ?: return
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun bindValue(view: TextView?, value: CharSequence?) = applyOptionalText(view, value)

    @JvmStatic
    fun tint(drawable: Drawable, color: Int): Drawable =
        DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }

    @JvmStatic
    fun setStatusBarColor(activity: Activity?, color: Int) {
        activity?.window?.statusBarColor = color
    }

    @JvmStatic
    fun setItemAnimatorEnabled(recyclerView: RecyclerView, enabled: Boolean) {
        if (!enabled) recyclerView.itemAnimator = null
        else if (recyclerView.itemAnimator == null) recyclerView.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
    }

    @JvmStatic
    @JvmOverloads
    fun scrollToBottom(recyclerView: RecyclerView, smooth: Boolean = true) {
        val last = (recyclerView.adapter?.itemCount ?: 0) - 1
        if (last < 0) return
        if (smooth) recyclerView.smoothScrollToPosition(last) else recyclerView.scrollToPosition(last)
    }

    /** Gives the child of a horizontal linear layout an equal share of the width. */
    @JvmStatic
    fun applySameWeight(view: View?) {
        val params = view?.layoutParams as? LinearLayout.LayoutParams ?: return
        params.width = 0
        params.weight = 1f
        view.layoutParams = params
    }

    @JvmStatic
    fun applyWrapContent(view: View?) {
        val params = view?.layoutParams as? LinearLayout.LayoutParams ?: return
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.weight = 0f
        view.layoutParams = params
    }

    /** [color] with its alpha set to [alpha] (0 to 255). */
    @JvmStatic
    fun combine(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    // ---- Dates.

    @JvmStatic
    fun elapsedSince(startMillis: Long): Long = System.currentTimeMillis() - startMillis

    @JvmStatic
    fun millisSince(timeMillis: Long): Long = System.currentTimeMillis() - timeMillis

    private fun calendarOf(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    @JvmStatic
    fun isCurrentYear(dateValue: DateValue?): Boolean =
        dateValue?.date?.let { calendarOf(it).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) } == true

    private fun isSameDay(date: Date?, dayOffset: Int): Boolean {
        date ?: return false
        val day = calendarOf(date)
        val target = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, dayOffset) }
        return day.get(Calendar.YEAR) == target.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun isToday(date: Date?): Boolean = isSameDay(date, 0)

    @JvmStatic
    fun isTomorrow(date: Date?): Boolean = isSameDay(date, 1)

    @JvmStatic
    fun isToday(date: DateValue?): Boolean = isToday(date?.date)

    @JvmStatic
    fun isTomorrow(date: DateValue?): Boolean = isTomorrow(date?.date)

    /** Year * 12 + month of the date, so two dates of the same month give the same index. */
    @JvmStatic
    fun monthIndex(dateValue: DateValue): Int = calendarOf(dateValue.date).let { it.get(Calendar.YEAR) * 12 + it.get(Calendar.MONTH) }

    @JvmStatic
    fun monthOf(dateValue: DateValue): Int = monthIndex(dateValue)

    @JvmStatic
    fun isSameMonth(first: DateValue?, second: DateValue?): Boolean =
        first != null && second != null && monthIndex(first) == monthIndex(second)

    @JvmStatic
    fun formatDate(dateValue: DateValue): String? = dateValue.format(DateValue.LITERAL_DAY_MONTH_YEAR_BUT_CURRENT_WITH_TODAY_DATE_FORMATTER,
        EncodedStringLoader.getDecodedString(R.string.advisor_mailbox_item))

    @JvmStatic
    fun formatDateHeader(dateValue: DateValue): String? = dateValue.format(DateValue.LITERAL_WITH_TODAY_YESTERDAY_FULL_DATE_FORMATTER,
        EncodedStringLoader.getDecodedString(R.string.advisor_mailbox_item), EncodedStringLoader.getDecodedString(R.string.advisor_mailbox_item_is_yesterday))

    // ---- Amounts.

    @JvmStatic
    fun formatAmount(money: Money, formatter: Formatter): String? = money.format(formatter)

    @JvmStatic
    fun formatMoney(money: Money, formatter: Formatter): String? = money.format(formatter)

    // ---- XML responses: parse with SAX into the handler; false when the parse fails.

    @JvmStatic
    fun parseXml(source: InputSource, handler: DefaultHandler, request: WebService?): Boolean {
        return try {
            parseXml(source, handler)
            true
        } catch (e: Exception) {
            Logger.instance.error("Parse error in ${request?.javaClass?.simpleName ?: handler.javaClass.simpleName}", e)
            false
        }
    }

    /** Parses [source] with SAX into [handler]; a parse failure is thrown to the caller (XmlResponseHandler.parse). */
    @JvmStatic
    fun parseXml(source: InputSource, handler: DefaultHandler) {
        val factory = SAXParserFactory.newInstance()
        factory.isNamespaceAware = true
        factory.newSAXParser().parse(source, handler)
    }

    /** Reads the whole text of [source] into [parser]; a parse failure is thrown to the caller. */
    @JvmStatic
    fun parseXml(source: InputSource, parser: JsonResponse<*>) {
        val reader = source.characterStream ?: java.io.InputStreamReader(source.byteStream, source.encoding ?: "UTF-8")
        parser.parseJson(reader.use { it.readText() })
    }

    @JvmStatic
    fun parseInto(source: InputSource, handler: DefaultHandler, request: WebService?): Boolean = parseXml(source, handler, request)

    @JvmStatic
    fun parseWith(source: InputSource, handler: DefaultHandler, request: WebService?): Boolean = parseXml(source, handler, request)

    /** The same for a JSON response ([parseXml] into [parser]): false when the text does not parse. */
    @JvmStatic
    fun parseWith(source: InputSource, parser: JsonResponse<*>, request: WebService?): Boolean = try {
        parseXml(source, parser)
        true
    } catch (e: Exception) {
        Logger.instance.error("Parse error in ${request?.javaClass?.simpleName ?: parser.javaClass.simpleName}", e)
        false
    }

    @JvmStatic
    fun parse(source: InputSource, handler: DefaultHandler, request: WebService?): Boolean = parseXml(source, handler, request)

    // ---- Request parameters.

    /** Adds a form parameter; a null value is sent as an empty text. */
    @JvmStatic
    fun addParameter(parameters: MutableList<RequestParameter>, name: String, value: Any?) {
        parameters.add(RequestParameter(name, value?.toString() ?: ""))
    }

    /**
     * The request url: [url] as is when absolute, else appended to [baseUrl]; each `{key}` of the
     * path is replaced by its resource id value.
     */
    @JvmStatic
    fun buildUrl(baseUrl: String?, url: String?, resourceIds: List<android.util.Pair<String, String>>?): String {
        var path = url.orEmpty()
        resourceIds?.forEach { path = path.replace("{${it.first}}", Uri.encode(it.second.orEmpty())) }
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val base = baseUrl.orEmpty()
        return when {
            base.endsWith("/") && path.startsWith("/") -> base + path.substring(1)
            base.isEmpty() || base.endsWith("/") || path.startsWith("/") -> base + path
            else -> "$base/$path"
        }
    }

    @JvmStatic
    fun putParameter(parameters: MutableMap<String, Any?>, key: String, value: Any?) {
        parameters[key] = value
    }

    /** The parameters as a JSON object; [serializeNulls] keeps null values. */
    @JvmStatic
    @Throws(org.json.JSONException::class)
    fun toJson(parameters: Map<String, Any?>, serializeNulls: Boolean): String =
        (if (serializeNulls) GsonBuilder().serializeNulls().create() else Gson()).toJson(parameters)

    // ---- The page engine's server configuration.

    /** Relative page links are resolved against [baseUrl]; [spidVersion] is the page protocol the app speaks. */
    class AppConfig {
        fun baseUrl(): String = ApiHostProvider.getRootUrl()

        val spidVersion: String = SPID_VERSION

        fun getVersion(): String = SPID_VERSION
    }

    /** The page-engine protocol version sent as `spid_version` (the server's ETALIS_SPIDV5 service). */
    const val SPID_VERSION = "5"

    @JvmStatic
    fun appConfig(): AppConfig = AppConfig()

    @JvmStatic
    fun getSpidInfo(): AppConfig = AppConfig()

    // ---- Feature fallbacks and errors.

    /** The page engine's icon, image and view-action resolver (see [ComponentRegistry]). */
    @JvmStatic
    val iconResolver: IconResolver
        get() = ComponentRegistry.iconResolver

    /** The page engine's screen-state router (loading, fallback, retry states). */
    @JvmStatic
    @get:JvmName("routerValue")
    val router: ScreenRouter2
        get() = ComponentRegistry.screenRouter

    @JvmStatic
    fun getRouter(): ScreenRouter2 = ComponentRegistry.screenRouter

    @JvmStatic
    fun fallbackFactory(): ScreenRouter2 = ComponentRegistry.screenRouter

    /** The presenters of SPID screens, built by the registered router. */
    @JvmStatic
    val presenterFactory: SpidPresenters
        get() = SpidPresenters(ComponentRegistry.screenRouter)

    /** The presenters of link redirects (see [RedirectHelper]). */
    @JvmStatic
    fun factory(): SpidPresenters = presenterFactory

    /** The presenters of fragments reloaded in place (see [FragmentTracker]). */
    @JvmStatic
    fun streamHandlers(): SpidPresenters = presenterFactory

    /** The page engine's analytics callbacks. */
    @JvmStatic
    fun analytics(): SpidCallbacks = ComponentRegistry.callbacks

    /** The feature last asked for, named in [errorResult]. */
    private var featureName: String = ""

    @JvmStatic
    fun setFeatureName(name: String) {
        featureName = name
    }

    @JvmStatic
    fun errorResult(): ErrorResult = ErrorResult(
        UnsupportedOperationException("Feature $featureName is not available"), -1,
        EncodedStringLoader.getDecodedString(R.string.unavailable_feature)
    )

    /** The error of an expired session. */
    @JvmStatic
    fun error(): ErrorResult = ErrorResult(com.ei.webservice.exceptions.SessionException())

    /** The server's message, else the user message for the failure. */
    @JvmStatic
    fun errorMessage(error: ErrorResult): String =
        error.returnMessage?.takeIf { it.isNotEmpty() } ?: BaseActivity2.messageForException(error.throwable)

    @JvmStatic
    fun getLocale(): AppConfig = AppConfig()

    // ---- Text views.

    /**
     * Adds the font of the appearance [resId]. Its callers run it from their setTextAppearance, after the view applied
     * the appearance itself: calling setTextAppearance here again would re-enter them without end.
     */
    @JvmStatic
    fun applyTextAppearance(view: TextView, resId: Int) {
        val typedArray = view.context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.fontFamily))
        try {
            val font = typedArray.getResourceId(0, 0)
            if (font != 0) androidx.core.content.res.ResourcesCompat.getFont(view.context, font)?.let { view.typeface = it }
        } catch (e: android.content.res.Resources.NotFoundException) {
        } finally {
            typedArray.recycle()
        }
    }

    /** Applies the android:textAppearance given in the view's attributes or style. */
    @JvmStatic
    fun applyAttributes(view: TextView, attrs: android.util.AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textAppearance), defStyleAttr, defStyleRes)
        try {
            val appearance = typedArray.getResourceId(0, 0)
            if (appearance != 0) applyTextAppearance(view, appearance)
        } finally {
            typedArray.recycle()
        }
    }

    @JvmStatic
    fun applyTextAttributes(view: TextView, attrs: android.util.AttributeSet?, defStyleAttr: Int, defStyleRes: Int) =
        applyAttributes(view, attrs, defStyleAttr, defStyleRes)

    /** Sets the font called [name] (res/font) on [paint]; an unknown name leaves it unchanged. */
    @JvmStatic
    fun applyTypeface(paint: android.graphics.Paint, name: String?, context: Context?) {
        if (name.isNullOrEmpty() || context == null) return
        val id = ResourceHelper.getFontIdByName(context, name)
        if (id != 0) androidx.core.content.res.ResourcesCompat.getFont(context, id)?.let { paint.typeface = it }
    }

    @JvmStatic
    fun setLinkStyle(view: TextView?) {
        view ?: return
        view.paintFlags = view.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
    }

    @JvmStatic
    fun normalizeText(text: String?): String = text.orEmpty().trim()

    /**
     * An IBAN as the national formatters cut it: without spaces, in capitals, and without its country code and check
     * digits, so a French IBAN gives its 23-character RIB (bank 5, branch 5, account 11, key 2).
     */
    @JvmStatic
    fun normalize(value: String): String = value.replace(" ", "").uppercase().drop(4)

    @JvmStatic
    fun fromHtml(html: String?): org.jsoup.nodes.Document = org.jsoup.Jsoup.parse(html.orEmpty())

    /** The theme color at [index] of [attrs]. */
    @JvmStatic
    fun resolveColor(context: Context, attrs: IntArray, index: Int): Int = context.getStyledColor(attrs, index)

    /** The style resource at [index] of the theme attributes [attrs], 0 when unset. */
    @JvmStatic
    /** The account's operations can be checked (pointed) all at once: a PFM account with checking. */
    fun supportsCheckAll(account: Account): Boolean = (account as? BankConnectionInfo)?.hasChecking == true

    /** The account menu's check-all entry is offered (as [supportsCheckAll]). */
    fun isAllowed(account: Account): Boolean = supportsCheckAll(account)

    fun resolveTheme(context: Context, attrs: IntArray, index: Int): Int {
        val typedArray = context.obtainStyledAttributes(attrs)
        try {
            return typedArray.getResourceId(index, 0)
        } finally {
            typedArray.recycle()
        }
    }

    // ---- Lists: the view types of the accounts list.

    @JvmStatic
    fun headerViewType(): Int = 0

    @JvmStatic
    fun accountViewType(): Int = 1

    /** The account the express transfer (express_transfer://) starts from: the first loaded account; "" before any is loaded. */
    @JvmStatic
    fun accountId(): String =
        (AccountsProvider().getCacheEntry(StreamKey("ACCOUNTS_CACHE_ID")) as? AccountList<*>)?.accounts?.firstOrNull()?.webid ?: ""

    @JvmStatic
    fun <A : Any, B : Any, R> forEachPin(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    /** True when the server's return code is 0. */
    @JvmStatic
    fun isSuccess(response: ApiResponse): Boolean = response.returnCode == ApiResponse.SUCCESS_CODE

    // ---- Sheets, dialogs and fragment commits.

    /** Shows [sheet] over [activity], its picks going to [listener]. */
    @JvmStatic
    fun <T : DimensionAware> showBottomSheet(activity: FragmentActivity, sheet: BottomSheetFragment<T>, listener: T) {
        sheet.contentHolder = listener
        sheet.show(activity.supportFragmentManager, sheet.javaClass.name)
    }

    /** Shows the action list [dialog]; the picked action id goes to [listener]. */
    @JvmStatic
    fun showListDialog(activity: FragmentActivity, dialog: ItemListDialog, listener: DimensionAware) =
        showBottomSheet(activity, dialog, listener)

    /** Runs [commit] with the manager and container once both are there; the commit id, or null. */
    @JvmStatic
    fun commitWhenReady(manager: FragmentManager?, containerId: Int?, commit: (FragmentManager, Int) -> Int): Int? =
        safeLet(manager, containerId, commit)

    /** Runs [block] with the id of [fragment]'s view while the fragment is added and has a view. */
    @JvmStatic
    fun runWhenVisible(fragment: Fragment, block: (Int) -> Unit) {
        val view = fragment.view
        if (fragment.isAdded && view != null) block(view.id)
    }

    /**
     * The fragment transition of a themed screen: the open and close animations of the theme's
     * window animation style, the fade transition where the theme gives none (or no [context]).
     */
    @JvmStatic
    fun createAnimations(context: Context?): TransitionAnimations {
        val fallback = intArrayOf(R.anim.fade_in_before_transition, R.anim.fade_out_before_transition,
            R.anim.fade_in_after_transition, R.anim.fade_out_after_transition)
        val style = context?.let { resolveTheme(it, intArrayOf(android.R.attr.windowAnimationStyle), 0) } ?: 0
        val attrs = intArrayOf(android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation,
            android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation)
        val anims = if (context == null || style == 0) fallback else context.obtainStyledAttributes(style, attrs).let { typedArray ->
            IntArray(attrs.size) { typedArray.getResourceId(it, 0).takeIf { id -> id != 0 } ?: fallback[it] }.also { typedArray.recycle() }
        }
        return TransitionAnimations(anims[0], anims[1], anims[2], anims[3])
    }

    /** Ends an onboarding step: RESULT_OK, then back to the previous fragment or out of the activity. */
    @JvmStatic
    fun navigateNext(fragment: Fragment) {
        val activity = fragment.activity ?: return
        activity.setResult(Activity.RESULT_OK)
        if (fragment.parentFragmentManager.backStackEntryCount > 0) fragment.parentFragmentManager.popBackStack()
        else activity.finish()
    }

    /** A snackbar on [view] showing [message] in [theme], kept until its [actionText] runs [action] or it is swiped. */
    @JvmStatic
    fun makeSnackbar(view: View, message: CharSequence, actionText: CharSequence, action: () -> Unit, theme: ThemeId?): com.google.android.material.snackbar.Snackbar =
        com.google.android.material.snackbar.Snackbar.make(theme?.wrapToContext(view.context) ?: view.context, view, message,
            com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE).setAction(actionText) { action() }

    /** Leaves the image view in place but shows no image. */
    @JvmStatic
    fun clearIcon(view: android.widget.ImageView?) {
        view?.setImageDrawable(null)
    }

    /** The app link's redirect and flags as the config the link screens read (missing flags are false). */
    @JvmStatic
    fun toAppLinksConfig(link: AppLink): AppLinksConfig = AppLinksConfig(
        link.redirectUri,
        link.canUseOpenSession == true,
        link.strongChannelRequired == true,
        link.isReadOnlyAuthentication == true,
        link.shouldInvalidateSession == true
    )

    // ---- Form inputs.

    /** The date format named by the first DATE_FORMAT requirement, or null when none names one. */
    @JvmStatic
    fun findDatePattern(requirements: List<Requirement>): DatePattern? =
        requirements.firstOrNull { it.type == RequirementType.DATE_FORMAT }
            ?.let { requirement -> DatePattern.values().firstOrNull { it.name == requirement.value } }

    /** True for a DATE input typed in a format one of its requirements gives (no date picker). */
    @JvmStatic
    fun isDateInput(input: SpidInput): Boolean =
        input.type == SpidInput.InputType.DATE && input.requirements?.any { it.type == RequirementType.DATE_FORMAT } == true

    /** The input of [form] named by the left side of [condition] (SpidItemResolver), or null when none is. */
    @JvmStatic
    fun findHost(form: SpidFormFragment, condition: ConditionEvaluator): FormItemHost? =
        form.allElements.filterIsInstance<FormItemHost>().firstOrNull { it.spec.name != null && it.spec.name == condition.left }

    /** One evaluator per item of [view] that has a condition. */
    @JvmStatic
    fun collectConditions(view: SpidView): List<ConditionEvaluator> =
        view.allSpidItemsWithMappedSubItems.filter { it.hasCondition() }.map { ConditionEvaluator(it) }

    /** True when each separator of [placeholder] (any character but letters and digits) is the "/" every [DatePattern] uses. */
    @JvmStatic
    fun hasSameSeparator(placeholder: String?): Boolean =
        placeholder.orEmpty().filterNot { it.isLetterOrDigit() }.all { it == '/' }

    /** The immediate callback slot: the day with no date. */
    @JvmStatic
    fun isNow(day: CallbackDay): Boolean = day.date == null

    /** The IBAN in its default grouping. */
    @JvmStatic
    fun formatIban(iban: Iban): String? = iban.format(Iban.defaultFormatter)

    // ---- Accounts and categories.

    /** The saved account of the user logged in now, by unique id. */
    @JvmStatic
    fun findCurrentUser(accounts: List<Account4>?): Account4? {
        val uniqueId = SessionManager2.environment?.uniqueId ?: return null
        return accounts?.firstOrNull { uniqueId.equals(it.uniqueId, true) }
    }

    /** The user shown first among the saved [accounts]: the one logged in now, else the first. */
    @JvmStatic
    fun findCurrent(accounts: List<Account4>?): Account4? = findCurrentUser(accounts) ?: accounts?.firstOrNull()

    /** The saved user the identification screen opens on (see [findCurrent]). */
    @JvmStatic
    fun selectAccount(accounts: List<Account4>?): Account4? = findCurrent(accounts)

    @JvmStatic
    fun findCategory(categories: List<Category>?, categoryId: String?): Category? =
        categories?.firstOrNull { it.id == categoryId }

    // ---- Hashing, encoding and signatures.

    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun decodeBase64(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)

    @JvmStatic
    fun digest(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)

    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { String.format(Locale.ROOT, "%02x", it) }

    /** An X.509 (SubjectPublicKeyInfo) RSA public key given in Base64, PEM armour allowed. */
    @JvmStatic
    fun parsePublicKey(text: String): PublicKey {
        val body = text.replace(Regex("-----[A-Z ]+-----"), "").replace(Regex("\\s"), "")
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodeBase64(body)))
    }

    /** True when [signature] is the SHA256withRSA signature of [payload] by [key]. */
    @JvmStatic
    fun verify(signature: ByteArray, payload: ByteArray, key: PublicKey): Boolean =
        Signature.getInstance("SHA256withRSA").run {
            initVerify(key)
            update(payload)
            verify(signature)
        }

    /** Home widgets: current (depot) accounts show their last operations. */
    @JvmStatic
    fun hasTransactions(account: Account): Boolean = account.categoryCode == Account.AccountCategory.DEPOT

    /**
     * Login ends without a fingerprint (fingerprint step declined or left): the user's account
     * keeps its own way to log in, with no fingerprint pending and no stored fingerprint value.
     */
    @JvmStatic
    fun completeLogin(userId: String?) {
        CredentialRepository.getCredentials().firstOrNull { userId != null && (userId == it.id || userId == it.uniqueId) }
            ?.let { BiometricHelper.applyAuthType(it) }
    }

    /** A fingerprint was registered: the session's account logs in by fingerprint, with no update pending. */
    @JvmStatic
    fun clearPending() {
        CredentialRepository().getAccount()?.let {
            it.type = Account4.AccountType.FINGERPRINT
            it.requiresFingerprintUpdateText = null
            CredentialRepository.saveAccount(it)
        }
    }

    /** Home widgets: an account shown by its last operations is left out when it has none. */
    @JvmStatic
    fun isHiddenWhenEmpty(account: Account): Boolean = hasTransactions(account)

    /** Home widgets: an account with an amount to show. */
    @JvmStatic
    fun isEligibleAccount(account: Account): Boolean = account.amount != null

    /** Home widgets: an account whose cards can be shown. */
    @JvmStatic
    fun isEligibleProduct(account: Account): Boolean = account.cardsList.isNotEmpty()

    /** Home widgets: the account's number as its subtitle. */
    @JvmStatic
    fun displayNumber(account: Account): String? = account.accountNumber

    /** Home widgets: an account opens its detail screen only when it has an id to load it by. */
    @JvmStatic
    fun isNavigable(account: Account): Boolean = !account.webid.isNullOrEmpty()

    /** Operations screens: the summary of a current (depot) account opens its balance chart. */
    @JvmStatic
    fun isActionEnabled(account: Account): Boolean = account.categoryCode == Account.AccountCategory.DEPOT

    /** Young contracts reach the accounts screen as a tab of their bar: it shows no up button. */
    @JvmStatic
    fun adjustActivity(activity: androidx.appcompat.app.AppCompatActivity) {
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * Shows [entries] as tabs in the activity's tab layout, when it has one; a selected tab opens
     * its entry's screen.
     */
    @JvmStatic
    fun addNavigationTabs(activity: Activity, entries: List<MenuItem2>) {
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout) ?: return
        entries.forEach { tabs.addTab(tabs.newTab().setText(it.title).setTag(it), false) }
        tabs.visibility = if (entries.isEmpty()) View.GONE else View.VISIBLE
        tabs.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                (tab.tag as? MenuItem2)?.intent?.let(activity::startActivity)
            }

            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}

            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) = onTabSelected(tab)
        })
    }

    /** Opens a link of the feed: a native link through its scheme's screen, else the page loaded with its feedback link. */
    @JvmStatic
    fun openLink(context: Context, link: Link?, feedbackLink: Link? = null) {
        link ?: return
        val intent = if (link.type == Link.LinkType.NATIVE) LinkScheme.buildIntent(context, link)
        else LoadingActivity.createIntentWithLinks(context, link, feedbackLink = feedbackLink)
        intent?.let(context::startActivity)
    }
}

// ---- The same helpers in the top-level and extension forms Kotlin callers use.

fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? = BundleHelper.safeLet(a, b, block)

fun <A : Any, B : Any, C : Any, R> safeLet(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? = BundleHelper.safeLet(a, b, c, block)

@JvmName("safeLetOn")
fun <A : Any, B : Any, R> A?.safeLet(b: B?, block: (A, B) -> R): R? = BundleHelper.safeLet(this, b, block)

fun putSerializable(bundle: Bundle, key: String, value: Serializable?): Bundle = BundleHelper.putSerializable(bundle, key, value)

fun Bundle.withSerializable(key: String, value: Serializable?): Bundle = BundleHelper.putSerializable(this, key, value)

fun Bundle.put(key: String, value: Any?): Bundle = BundleHelper.put(this, key, value)

fun Bundle.withExtra(key: String, value: Any?): Bundle = BundleHelper.put(this, key, value)

fun appContext(): Context = EIApplication.getAppContext()

/** Shows [dialog] from this fragment (see [FragmentHelper.showDialogSafely]). */
@JvmName("showDialogSafelyFrom")
fun Fragment.showDialogSafely(dialog: BaseDialog, resultHandler: ResultHandler2? = null): Boolean =
    FragmentHelper.showDialogSafely(this, dialog, resultHandler)

fun showDialogSafely(fragment: Fragment, dialog: BaseDialog, resultHandler: ResultHandler2? = null): Boolean =
    FragmentHelper.showDialogSafely(fragment, dialog, resultHandler)

fun elapsedSince(startMillis: Long): Long = BundleHelper.elapsedSince(startMillis)

fun putString(bundle: Bundle, key: String, value: String?): Bundle = BundleHelper.putString(bundle, key, value)

fun putBoolean(bundle: Bundle, key: String, value: Boolean): Bundle = BundleHelper.putBoolean(bundle, key, value)

fun withString(bundle: Bundle, key: String, value: String?): Bundle = BundleHelper.putString(bundle, key, value)

@JvmName("withStringOn")
fun Bundle.withString(key: String, value: String?): Bundle = BundleHelper.putString(this, key, value)

fun Bundle.withBoolean(key: String, value: Boolean): Bundle = BundleHelper.putBoolean(this, key, value)

fun Bundle.withFlag(key: String, value: Boolean): Bundle = BundleHelper.putBoolean(this, key, value)

fun Bundle.withInt(key: String, value: Int): Bundle = BundleHelper.put(this, key, value)

fun Bundle.withArgument(key: String, value: Any?): Bundle = BundleHelper.put(this, key, value)

fun Bundle.putExtra(key: String, value: Any?): Bundle = BundleHelper.put(this, key, value)

fun Bundle.putFlag(key: String, value: Boolean): Bundle = BundleHelper.putBoolean(this, key, value)

fun Bundle.putSerializableExtra(key: String, value: Serializable?): Bundle = BundleHelper.putSerializable(this, key, value)

fun Bundle.putStringExtra(key: String, value: String?): Bundle = BundleHelper.putString(this, key, value)

fun Bundle.putBooleanExtra(key: String, value: Boolean): Bundle = BundleHelper.putBoolean(this, key, value)

fun Bundle.putParcelableExtra(key: String, value: Parcelable?): Bundle = BundleHelper.putParcelable(this, key, value)

/** The application context, for code outside a Context. */
fun getContext(): Context = EIApplication.getAppContext()
