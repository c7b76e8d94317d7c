/*
 * Exposes Kotlin's string extension functions as static methods for Java callers, each forwarding
 * to one standard-library call. The parse methods accept a null text and return null, while the
 * methods that transform text require a non-null text.
 */
package app.ui

/**
 * String helpers for the Java and Kotlin sources, on the Kotlin text functions. A null text is
 * blank and empty.
 */
object StringUtils {

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** True when both identifiers are the same text. */
    @JvmStatic
    fun matches(id: String?, other: String): Boolean = id == other

    /** True when [text] holds [id]; a null text holds nothing. */
    @JvmStatic
    fun containsId(text: String?, id: String?, ignoreCase: Boolean): Boolean =
        text != null && id != null && text.contains(id, ignoreCase)

    /**
     * Gives null for a null text or text that is not a valid float, e.g. "1.5" gives 1.5 but "1,5"
     * gives null.
     */
    @JvmStatic
    fun parseFloat(text: String?): Float? = text?.toFloatOrNull()

    @JvmStatic
    fun parseFloatOrNull(text: String?): Float? = text?.toFloatOrNull()

    @JvmStatic
    fun toFloatOrNull(text: String?): Float? = text?.toFloatOrNull()

    @JvmStatic
    fun parseIntOrNull(text: String?): Int? = text?.toIntOrNull()

    /**
     * Two null texts count as equal, while a null and a non-null text never do.
     */
    @JvmStatic
    fun equalsIgnoreCase(text: String?, other: String?, ignoreCase: Boolean): Boolean = text.equals(other, ignoreCase)

    @JvmStatic
    fun removeSuffix(text: String, suffix: CharSequence): String = text.removeSuffix(suffix)

    /**
     * A size of zero or less throws, and the last chunk may be shorter, e.g. "abcde" with 2 gives
     * "ab", "cd", "e".
     */
    @JvmStatic
    fun chunked(text: CharSequence, size: Int): List<String> = text.chunked(size)

    /**
     * A limit of 0 means no limit, and a negative limit throws.
     */
    @JvmStatic
    fun split(text: CharSequence, delimiters: Array<String>, ignoreCase: Boolean, limit: Int): List<String> =
        text.split(*delimiters, ignoreCase = ignoreCase, limit = limit)

    @JvmStatic
    fun replace(text: String, oldValue: String, newValue: String, ignoreCase: Boolean): String =
        text.replace(oldValue, newValue, ignoreCase)

    @JvmStatic
    fun replace(text: String, oldChar: Char, newChar: Char, ignoreCase: Boolean): String =
        text.replace(oldChar, newChar, ignoreCase)

    @JvmStatic
    fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)

    @JvmStatic
    fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}
