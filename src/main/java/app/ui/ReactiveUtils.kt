package app.ui

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import android.view.WindowManager

/**
 * Small helpers shared by screens, lists and views: collections, error texts, masked numbers
 * ("4970 **** **** 1234", "*****6789") and HTML bodies.
 */
object ReactiveUtils {

    /** The characters that hide the digits of a masked number. */
    private const val MASK = "[*X•]"

    @JvmStatic
    fun isCollectionEmpty(items: Collection<*>?): Boolean = items.isNullOrEmpty()

    /** A new list with the items in their order; null gives an empty list. */
    @JvmStatic
    fun <T> copyToArrayList(items: Collection<T>?): ArrayList<T> = if (items == null) ArrayList() else ArrayList(items)

    /** The server's message, or the generic error text when it sent none. */
    @JvmStatic
    fun errorText(error: ErrorResult): String =
        error.returnMessage?.takeUnless { it.isBlank() } ?: EncodedStringLoader.getDecodedString(R.string.error_generic)

    /** Hides the up arrow of the activity's action bar, so the screen can't be left that way. */
    @JvmStatic
    fun hideToolbarNavIcon(activity: Activity) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /** All but the last digits masked, as accounts show their ids: "123456789" gives "*****6789". */
    @JvmStatic
    fun maskPrefix(text: String): String = Account4.obfuscate(text)

    /** The text from [start] on. */
    @JvmStatic
    fun substringChars(text: String, start: Int): String = text.substring(start)

    /** Only printable ASCII is kept, as multipart headers (file names) need. */
    @JvmStatic
    fun stripNonAscii(text: String?): String? = text?.replace(Regex("[^\\x20-\\x7E]"), "")

    /** A full HTML page around [content], for a WebView. */
    @JvmStatic
    fun wrapHtmlBody(content: String): String =
        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>$content</body></html>"

    /** At least four masked characters in a row. */
    @JvmStatic
    fun isLongMask(text: CharSequence): Boolean = Regex("$MASK{4,}").containsMatchIn(text)

    /** Digits, then the masked part, then digits: "4970 **** **** 1234". */
    @JvmStatic
    fun isSpacedMask(text: CharSequence): Boolean = Regex("^\\s*\\d+\\s*$MASK[$MASK\\s]*\\d+\\s*$").matches(text)

    /** The clear groups of a masked number: "4970 **** **** 1234" gives ["4970", "1234"]. */
    @JvmStatic
    fun splitMaskedGroups(text: CharSequence): List<String> =
        text.split(Regex("\\s*$MASK[$MASK\\s]*")).map { it.trim() }.filter { it.isNotEmpty() }

    /** The mask first, then the clear end: "*****6789" or "**** **** **** 1234". */
    @JvmStatic
    fun isLeadingMask(text: CharSequence): Boolean = Regex("^\\s*$MASK[$MASK\\s]*\\d+\\s*$").matches(text)

    /** The last group of digits: "*****6789" gives "6789"; null when the text ends otherwise. */
    @JvmStatic
    fun lastGroupMatch(text: CharSequence): String? = Regex("\\d+\\s*$").find(text)?.value?.trim()
}

/** [ReactiveUtils.isCollectionEmpty], as the Kotlin callers call it. */
fun isCollectionEmpty(items: Collection<*>?): Boolean = ReactiveUtils.isCollectionEmpty(items)

@JvmName("isCollectionEmptyOf")
fun Collection<*>?.isCollectionEmpty(): Boolean = ReactiveUtils.isCollectionEmpty(this)

/** [ReactiveUtils.copyToArrayList], as the Kotlin callers call it. */
fun <T> copyToArrayList(items: Collection<T>?): ArrayList<T> = ReactiveUtils.copyToArrayList(items)

@JvmName("copyToArrayListOf")
fun <T> Collection<T>?.copyToArrayList(): ArrayList<T> = ReactiveUtils.copyToArrayList(this)

/** [ReactiveUtils.hideToolbarNavIcon] on this activity. */
fun Activity.hideToolbarNavIcon() = ReactiveUtils.hideToolbarNavIcon(this)

/** Secures the window of a sensitive screen (FLAG_SECURE: no screenshots, hidden in recent apps), as BaseActivity2 does. */
fun Activity.applyWindowFlags() {
    if (FeatureFlags.isScreenCaptureBlocked()) window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
}

/** [ReactiveUtils.stripNonAscii] of this text. */
fun String?.stripNonAscii(): String? = ReactiveUtils.stripNonAscii(this)
