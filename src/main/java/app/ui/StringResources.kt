package app.ui

import android.content.Context
import android.content.res.Resources

/**
 * The application's strings, read through [EncodedStringLoader] so that encoded values are
 * decoded and plain values pass through.
 */
object StringResources {

    /** The application context the strings are read from. */
    @JvmStatic
    val instance: Context
        get() = EIApplication.getAppContext()

    @JvmStatic
    fun getString(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

    @JvmStatic
    fun getDecodedString(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

    /**
     * The string resource called [name]; throws [Resources.NotFoundException] when there is none.
     */
    @JvmStatic
    fun getByName(context: Context, name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        if (id == 0) throw Resources.NotFoundException("No string resource named $name")
        return EncodedStringLoader.getDecodedString(id)
    }
}

/** The plain text of a string resource (see [EncodedStringLoader]). */
fun getDecodedString(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

/** The same as [getDecodedString]. */
fun decodedString(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

fun androidx.fragment.app.Fragment.fragmentString(resId: Int): String = FragmentHelper.getFragmentString(this, resId)

/** The plain text of this string resource id. */
@JvmName("decodedStringOf")
fun Int.getDecodedString(): String = EncodedStringLoader.getDecodedString(this)

/** The plain text of a string resource, for code outside a Context. */
fun getString(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

fun string(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

fun str(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

/** The plain text of this string resource id. */
val Int.text: String
    get() = EncodedStringLoader.getDecodedString(this)

val Int.string: String
    @JvmName("stringOf") get() = EncodedStringLoader.getDecodedString(this)
