/*
 * Turns BBCode-marked text into plain text plus a list of styled ranges. The constructor first
 * runs parse, which uses regex patterns to record every paired and single tag as a BBToken with
 * input offsets, recursing into paired-tag content. indexTokens then indexes those tokens by the
 * input position of their opening and closing brackets. It walks the input once, copying
 * everything except tag text into text and recording a BBSpan for each recognised tag. Doubled
 * brackets "[[" and "]]" come out as a single bracket, and span offsets refer to positions in
 * text, not in the input.
 */
package app.ui

import android.util.SparseArray
import java.util.Locale
import java.util.Stack

@SuppressWarnings("TooManyFunctions")
class BBCodeParser(private val input: CharSequence) {

    enum class TagType(val code: String) {
        EMPHASIS("em"),
        ALERT("alert"),
        SMALL("small"),
        STRONG("strong"),
        IMAGE("img"),
        BOLD("b"),
        ITALICIZED("i"),
        UNDERLINED("u"),
        COLOR("color"),
        URL("url"),
        BULLET("bullet");

        /**
         * Builds the markup for this tag around text, adding "=value" when a value is given; e.g.
         * BOLD.encapsulate("hi") gives "[b]hi[/b]" and COLOR.encapsulate("x", "Positive") gives
         * "[color=Positive]x[/color]".
         */
        fun encapsulate(text: CharSequence, value: String? = null): String {
            return if (value != null)
                "[%s=%s]%s[/%s]".format(code, value, text, code)
            else
                "[%s]%s[/%s]".format(code, text, code)
        }
    }

    enum class SpanColor(val color: String) {
        POSITIVE("Positive"),
        NEGATIVE("Negative"),
        DARK("DarkText"),
        LIGHT("LightText"),
        PRIMARY("Primary")
    }

    /**
     * Filled by parse in match order and read only by indexTokens; it may hold more than one token
     * with the same start.
     */
    private val tokens: MutableList<BBToken> = ArrayList<BBToken>()

    private val length = input.length

    /**
     * Scan cursor into input, shared by currentChar, nextChar, peekChar and advancePast; only
     * moved during indexTokens.
     */
    private var position: Int = 0

    private var currentChar: Char = 0.toChar()

    /**
     * The input with all tag text removed and escaped brackets collapsed; set once by indexTokens
     * during construction.
     */
    var text: CharSequence? = null
        private set

    /**
     * One span per opening tag whose name maps to a TagType, in the order the opening tags appear
     * in the input.
     */
    var spans: ArrayList<BBSpan> = ArrayList()
        private set

    /**
     * parse must fill tokens before indexTokens reads them.
     */
    init {
        // Parse the input looking for any BBCode
        parse(input.toString(), 0)
        finish()
        indexTokens()
    }

    /**
     * Recursively find and parse tokens from the input, enter the new regions as tokens
     */
    private fun parse(inFix: String, offset: Int) {
        AppCore.Logger.debug("parse : '$inFix'")
        // Groups 1, 2 and 3 of this pattern are read as the tag name, the optional value and the
        // content.
        val matcher = BbcodePatterns.getPairedTagPattern().matcher(inFix)
        while (matcher.find()) {
            AppCore.Logger.debug("parseFind : '${matcher.group()}'")
            val tag = matcher.group(1)
            val value = matcher.group(2)
            val content = matcher.group(3)

            // Matcher indices are relative to inFix, so adding offset turns them into input
            // positions.
            val start = matcher.start() + offset
            val end = matcher.end() + offset

            val contentStart = matcher.start(3) + offset
            val contentEnd = matcher.end(3) + offset

            val token = BBToken(start, end, tag, value, contentStart, contentEnd, content)
            tokens.add(token)

            AppCore.Logger.debug("parse : ======== NEW TOKEN ========")
            AppCore.Logger.debug("parse : REGION  '$start,$end'")
            AppCore.Logger.debug("parse : TAG     '$tag'")
            AppCore.Logger.debug("parse : VALUE   '$value'")
            AppCore.Logger.debug("parse : CONTENT '$content'")
            AppCore.Logger.debug("parse : LENGTHS - - - - - - - - - -")
            // The logged lengths are the opening tag (contentStart - start) and the closing tag
            // (end - contentEnd).
            AppCore.Logger.debug("parse : START_TAG > '${contentStart - start}'")
            AppCore.Logger.debug("parse : END_TAG   > '${end - contentEnd}'")
            AppCore.Logger.debug("parse : CONTENT   > '${contentEnd - contentStart}'")
            AppCore.Logger.debug("parse : TOTAL     > '${end - start}'")

            // Recursing on the content with contentStart as the offset keeps nested tokens in
            // input coordinates; a null content becomes "" and yields no matches.
            parse(content ?: "", contentStart)
        }
        // then single tags
        val singleTagMatcher = BbcodePatterns.getSingleTagPattern().matcher(inFix)
        while (singleTagMatcher.find()) {
            AppCore.Logger.debug("parseAloneFind :'${singleTagMatcher.group()}'")
            val tag = singleTagMatcher.group(1)
            val value = singleTagMatcher.group(2)

            val start = singleTagMatcher.start() + offset
            val end = singleTagMatcher.end() + offset

            // Giving the content an empty range at end (contentEnd == end) is how indexTokens
            // tells a single tag from a paired one.
            val token = BBToken(start, end, tag, value, end, end, null)
            tokens.add(token)

            AppCore.Logger.debug("parse : ======== NEW TOKEN ALONE ========")
            AppCore.Logger.debug("parse : REGION  '$start,$end'")
            AppCore.Logger.debug("parse : TAG     '$tag'")
            AppCore.Logger.debug("parse : VALUE   '$value'")
            AppCore.Logger.debug("parse : LENGTHS - - - - - - - - - -")
            AppCore.Logger.debug("parse : START_TAG > '${end - start}'")
            AppCore.Logger.debug("parse : END_TAG   > '${end - start}'")
            AppCore.Logger.debug("parse : CONTENT   > '${end - start}'")
            AppCore.Logger.debug("parse : TOTAL     > '${end - start}'")
        }
    }

    private fun finish() {

    }

    /**
     * Index all the opening and closing tokens
     */
    private fun indexTokens() {
        AppCore.Logger.debug("Indexing Tokens Opening and Closing")
        AppCore.Logger.debug("----------------------")
        // Keyed by input position: opening tokens by start, closing tokens by contentEnd, where
        // the closing "[/" begins.
        val openingTokens = SparseArray<BBToken>(tokens.size)
        val closingTokens = SparseArray<BBToken>(tokens.size)
        tokens.forEach {
            // Only the first token seen for each start is kept, so repeated matches from parse are
            // dropped.
            if (openingTokens.indexOfKey(it.start) < 0) {
                openingTokens.put(it.start, it)
                AppCore.Logger.debug("Opening ${it.start}; $it")
                // Single tags have contentEnd == end and get no closing entry.
                if (it.contentEnd != it.end) {
                    closingTokens.put(it.contentEnd, it)
                    AppCore.Logger.debug("Closing ${it.contentEnd}; $it")
                }
            }
        }
        AppCore.Logger.debug("----------------------")
        /* Regenerate the string using these tokens we found */
        position = 0
        var skipNext = false
        var lastRemovedPos: Int
        val autoStrip = StringBuilder()
        val tempSpans: ArrayList<BBSpan> = ArrayList()
        val stackSpans = Stack<BBSpan>()
        val stackTokens = Stack<BBToken>()

        // currentSubStringStart is the first input index not yet copied to autoStrip;
        // totalTokenLen counts the input characters dropped so far, so position - totalTokenLen
        // maps an input index to an index in text.
        var currentSubStringStart = position
        var totalTokenLen = 0
        // Find next opening token, keeping track of position.
        // If we have found the current opening or closing token
        // we then grab the substring and find the next bbCodes
        currentChar = currentChar()
        // currentChar and nextChar return the zero char once the end of the input is reached,
        // which ends the scan.
        while (currentChar != 0.toChar()) {
            if (currentChar == '[' && !skipNext) {
                // Handle escaping tokens
                val nextChar = peekChar()
                // For "[[", the text before the first bracket is copied and the copy start moved
                // past it, so only the second bracket reaches text; e.g. "a[[b" becomes "a[b" and
                // totalTokenLen grows by 1.
                if ('[' == nextChar) {
                    skipNext = true
                    totalTokenLen++
                    AppCore.Logger.debug("pos : $position; Token '[' escaped")
                    // We skip this char by shifting up the start pos
                    // - Last DETERMINED span
                    // - Current
                    autoStrip.append(input, currentSubStringStart, position)
                    currentSubStringStart = position + 1
                    currentChar = nextChar()
                    continue
                }
                // A following '/' marks a closing token, otherwise look for an opening one
                val isClosing = '/' == nextChar
                val curToken = if (isClosing) closingTokens[position] else openingTokens[position]
                // A '[' with no token at this position stays in the text, and the scan moves one
                // character on.
                if (curToken == null) {
                    AppCore.Logger.error("BBToken not found at $position")
                    currentChar = nextChar()
                    continue
                }
                AppCore.Logger.debug("BBToken found at $position; $curToken")
                stackTokens.push(curToken)
                val tag: TagType?
                if (isClosing) {
                    // Update the last span's end and pop it off the stack we've reached its end
                    tag = findTagType(curToken)
                    if (tag != null && !stackSpans.isEmpty()) {
                        // The innermost open span is the one closed, whatever its tag, so spans
                        // are only correct when tags are properly nested.
                        stackSpans.peek().end = position - totalTokenLen
                        stackSpans.pop()
                    }
                } else {
                    tag = findTagType(curToken)
                    if (tag != null) {
                        // end stays 0 until the matching closing tag is reached; spans for single
                        // tags keep end 0.
                        val span = BBSpan(tag, position - totalTokenLen, 0, curToken.value)
                        // Tokens without a closing tag are never closed, so they are not stacked
                        if (curToken.contentEnd != curToken.end) {
                            stackSpans.push(span)
                        }
                        tempSpans.add(span)
                    }
                }

                // Tag text is stripped even when findTagType returned null, so unknown tags
                // disappear from text without producing a span.
                lastRemovedPos = position
                // append from the current pos - lsub to end of the opening token we've found
                autoStrip.append(input, currentSubStringStart, lastRemovedPos)
                // advance the position to end of the opn/clos token then find the next BBCodes
                advancePast(curToken, isClosing)
                // If Closing, don't record anything we've stripped it all out
                // and we have completed recreating the text
                currentSubStringStart = position + 1
                // Adds the length of the tag just skipped; e.g. for "[b]hi[/b]" the opening tag
                // adds 3 and the span starts at 0, then the closing tag at input index 5 ends the
                // span at 5 - 3 = 2, and text is "hi".
                totalTokenLen += currentSubStringStart - lastRemovedPos
            } else if (currentChar == ']' && !skipNext) {
                // Handle escaping tokens
                val nextChar = peekChar()
                // The same escape as "[[": "]]" becomes a single ']', while a lone ']' is kept as
                // plain text.
                if (']' == nextChar) {
                    skipNext = true
                    totalTokenLen++
                    AppCore.Logger.debug("pos : $position; Token ']' escaped")
                    // We skip this char by shifting up the start pos
                    // - Last DETERMINED span
                    // - Current
                    autoStrip.append(input, currentSubStringStart, position)
                    currentSubStringStart = position + 1
                    currentChar = nextChar()
                    continue
                }
            } else if (skipNext) {
                // The second bracket of an escaped pair is treated as plain text, not as the start
                // of a tag or another escape.
                AppCore.Logger.debug("pos : $position; End of Token '[' or ']' escaped")
                skipNext = false
            }
            currentChar = nextChar()
        }

        // Append anything left over
        if (currentSubStringStart < length) {
            autoStrip.append(input, currentSubStringStart, length)
        }
        text = autoStrip
        spans = tempSpans
    }

    /**
     * Moves position by the tag's length minus one: closing tags span end - contentEnd and opening
     * tags contentStart - start; with a null token it steps back one.
     */
    private fun advancePast(tk: BBToken?, isClosing: Boolean): Int {
        val bias: Int
        bias = if (tk != null) {
            if (isClosing) tk.end - tk.contentEnd
            else tk.contentStart - tk.start
        } else 0
        position += bias - 1
        return position
    }

    private fun currentChar(): Char {
        return if (position < length) input[position] else 0.toChar()
    }

    /**
     * Advances and returns the next character, or returns the zero char without moving when
     * already at the last index.
     */
    private fun nextChar(): Char {
        return if (position < length - 1) {
            input[++position]
        } else 0.toChar()
    }

    /**
     * Reads the following character without moving position, or returns the zero char at the last
     * index.
     */
    private fun peekChar(): Char {
        return if (position < length - 1) {
            input[position + 1]
        } else 0.toChar()
    }

    /**
     * Compares the token's tag case-insensitively against every TagType code; the codes are
     * distinct, so at most one matches, and an unknown tag yields null.
     */
    private fun findTagType(tk: BBToken?): TagType? {
        if (tk == null) return null
        var lastTag: TagType? = null
        TagType.values().forEach {
            if (tk.matchesTag(it.code)) lastTag = it
        }
        return lastTag
    }

    /**
     * start and end bound the whole match including tags, and contentStart and contentEnd bound
     * the text between the opening and closing tag, all as input positions.
     */
    class BBToken constructor(
        val start: Int,
        val end: Int,
        private val tag: String?,
        val value: String?,
        val contentStart: Int,
        val contentEnd: Int,
        private val content: String?
    ) {
        /**
         * The comparison ignores case using Locale.US, and the result is false when either tag is
         * null.
         */
        fun matchesTag(tag: String?): Boolean {
            if (tag == null) return false
            return tag.uppercase(Locale.US) == this.tag?.uppercase(Locale.US)
        }

        override fun toString(): String {
            return "BBToken : REGION= $start,$end;TAG=$tag;VALUE=$value;CONTENT=($contentStart,$contentEnd )$content;"
        }

        /**
         * Equality and the hash code cover all seven constructor values.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BBToken) return false

            if (start != other.start) return false
            if (end != other.end) return false
            if (tag != other.tag) return false
            if (value != other.value) return false
            if (contentStart != other.contentStart) return false
            if (contentEnd != other.contentEnd) return false
            if (content != other.content) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + (tag?.hashCode() ?: 0)
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + contentStart.hashCode()
            result = 31 * result + contentEnd.hashCode()
            result = 31 * result + (content?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * start and end are indices into the parser's text; end is mutable because it is only known
     * once the closing tag is reached.
     */
    class BBSpan(
        val tagType: TagType,
        val start: Int,
        var end: Int,
        val value: String?
    ) {

        override fun toString(): String {
            return "BBSpan : REGION=$start,$end; TYPE=$tagType; VALUE=$value;"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BBSpan) return false

            if (tagType != other.tagType) return false
            if (start != other.start) return false
            if (end != other.end) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tagType.hashCode()
            result = 31 * result + start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }
    }
}
