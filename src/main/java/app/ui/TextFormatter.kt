/*
 * Formats display text: case conversion for titles and names, card-number grouping, checks for
 * honorific prefixes, non-breaking spaces, hex output and HTML superscript wrapping. The case
 * helpers consult FeatureFlags.isCaseFormattingEnabled; when it is false they return the text
 * trimmed, or unchanged in the case of capitalizeIf.
 */
package app.ui

import java.util.Locale

object TextFormatter {

    /**
     * Splits on single spaces, keeps each word's first character as it is and lowercases the rest,
     * so hELLO wORLD becomes hello world. Words with a slash between two characters from the range
     * A-z are left whole.
     */
    fun toTitleCase(text: CharSequence) : String {
        if(!FeatureFlags.isCaseFormattingEnabled()) {
            return text.trim().toString()
        }

        val words = text.split(" ").map { word ->
            when {
                word.length == 0 || word.length == 1 -> word
                Regex("([A-z])(/)([A-z])").containsMatchIn(word) -> word
                else -> word[0] + word.substring(1, word.length).lowercase(Locale.getDefault())
            }
        }.joinToString(" ")

        return words.trim()
    }

    /**
     * Uppercases the first character and lowercases the rest of each space-separated word. The
     * slash test runs before the hyphen test, so a-b/c-d splits only on the slash and becomes
     * A-b/C-d, while JEAN-PIERRE becomes Jean-Pierre.
     */
    fun capitalizeWords(text: CharSequence): String {
        if(!FeatureFlags.isCaseFormattingEnabled()) {
            return text.trim().toString()
        }

        return text.split(" ")
            .joinToString(" ") { word ->
                when {
                    word.length == 0 || word.length == 1 -> word
                    Regex("[/]").containsMatchIn(word) -> mapSplitParts(word, "/") { part -> capitalizeFirst(part) }
                    Regex("[-]").containsMatchIn(word) -> mapSplitParts(word, "-") { part -> capitalizeFirst(part) }
                    else -> capitalizeFirst(word)
                }
            }.trim()
    }

    private fun mapSplitParts(s: String, separator: String, transform: (String) -> CharSequence): String {
        return s
            .split(separator)
            .joinToString(separator, transform = transform)
    }

    fun capitalizeFirst(s : CharSequence) : String {

        return when {
            s.length == 0 -> ""
            s.length == 1 -> s.get(0).uppercaseChar().toString()
            else -> s[0].uppercaseChar() + s.subSequence(1, s.length).toString().lowercase(Locale.getDefault())
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as they are, without trimming. The
     * default flag re-reads FeatureFlags on every call.
     */
    fun capitalizeIf(text: CharSequence, lowerCase: Boolean = FeatureFlags.isCaseFormattingEnabled()): String {
        if(!lowerCase) {
            return text.toString()
        }

        return if (text.length == 0) {
            text.toString()
        } else {
            text[0].uppercaseChar() + text.subSequence(1, text.length).toString()
        }
    }

    /**
     * Strips all whitespace and, only if exactly 16 characters remain, returns four groups of
     * four, so 1234567812345678 becomes 1234 5678 1234 5678. Any other length returns the input
     * unchanged, whitespace included.
     */
    fun formatCardNumber(cardNumber: CharSequence): CharSequence {
        val formattedCardNumber = cardNumber
            .replace("\\s".toRegex(), "")
        if (formattedCardNumber.length != 16) return cardNumber
        val blockOne = formattedCardNumber.substring(0, 4)
        val blockTwo = formattedCardNumber.substring(4, 8)
        val blockThree = formattedCardNumber.substring(8, 12)
        val blockFour = formattedCardNumber.substring(12, 16)
        return "$blockOne $blockTwo $blockThree $blockFour"
    }

    private val TITLES = listOf("m", "m.", "mr", "mr.", "monsieur", "sr", "señor", "dhr", "mijnheer", "meneer", "heer")
    /**
     * Returns true for null, for text that equals one of TITLES ignoring case, or for text that
     * starts with one of them followed by a space; mr. abc matches through mr.
     */
    fun startsWithTitle(text: CharSequence?): Boolean {
        return text == null || TITLES.any { title ->
            title.equals(text.toString(), true) || text.startsWith("$title ", true)
        }
    }

    /**
     * Replaces only ordinary spaces; tabs and other whitespace stay.
     */
    fun nonBreakingSpaces(s: String): String {
        return s.replace(' ', '\u00A0')
    }

    /**
     * Only a non-empty separator splits AuthToken's hex into two-character pairs and uppercases
     * it, so both the default and null return AuthToken.toHex output unchanged.
     */
    fun toHex(bytes: ByteArray, separator: String? = ""): String {
        var hexString = AuthToken.toHex(bytes)

        if (separator != null && separator.isNotEmpty()) {
            hexString = hexString.chunked(2).joinToString(separator)
            hexString = hexString.uppercase(Locale.getDefault())
        }

        return hexString
    }

    fun wrapSup(value: CharSequence): String {
        return "<sup><small>$value</small></sup>"
    }
}

/** [TextFormatter.toTitleCase] of this text. */
fun CharSequence.toTitleCase(): String = TextFormatter.toTitleCase(this)
