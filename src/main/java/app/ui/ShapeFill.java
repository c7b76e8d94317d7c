/*
 * Gathers several independent nested types in one class. ShapeFill, ShapeGroup and ShapePath are
 * Lottie content models. Their toContent copies their fields into the matching library model and
 * wraps it in drawing content for a given drawable and layer. Validate forwards keyframe value
 * changes to a layer. HttpConnector.open issues a GET and returns an HttpResponse that owns the
 * connection; the caller reads it through openStream, checks it with isLocal or getName, and
 * releases it with close. The remaining statics are string and argument helpers, several of which
 * share ShapeFill.regionMatches2 or HttpResponse.isBlank and isEmpty, plus small value holders and
 * fixed int tables.
 */
package app.ui;

import android.graphics.Path;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ContentGroup;
import com.airbnb.lottie.animation.content.FillContent;
import com.airbnb.lottie.animation.content.ShapeContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Content model for a shape's fill. It stores the values it is built with and has no setters, so
 * the fields keep their constructor values. toContent is the one place where the values leave this
 * type, copied into the library's own fill model.
 */
public final class ShapeFill implements ContentModel {

    private String name;

    /**
     * Copied unchanged into the library model by toContent. No getter exposes it here, so inside
     * this type it is read only by toString and toContent.
     */
    private boolean fillEnabled;

    /**
     * Decides which regions of the path count as inside when filled. WINDING follows the non-zero
     * winding rule, and EVEN_ODD fills areas crossed an odd number of times.
     */
    private Path.FillType fillType;

    private AnimatableColorValue color;

    /**
     * Handed to the library model as its fifth constructor argument, the slot that model names
     * opacity. It is read back here through getAnimatableIntegerValue.
     */
    private AnimatableIntegerValue fillProperty;

    private boolean hidden;

    /**
     * Parameters are in the same order as the library ShapeFill constructor, so toContent can
     * forward the six values positionally. Swapping two values of the same type, such as the
     * booleans fillEnabled and hidden, still compiles but changes behaviour.
     */
    public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, AnimatableColorValue color, AnimatableIntegerValue fillProperty, boolean hidden) {
        this.name = name;
        this.fillEnabled = fillEnabled;
        this.fillType = fillType;
        this.color = color;
        this.fillProperty = fillProperty;
        this.hidden = hidden;
    }

    public AnimatableColorValue getColor() {
        return color;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns fillProperty. The getter name differs from the field name, so trace uses by the
     * field rather than by this method's name.
     */
    public AnimatableIntegerValue getAnimatableIntegerValue() {
        return fillProperty;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Builds a fresh library ShapeFill from the current fields on each call and wraps it in a
     * FillContent bound to the drawable and layer passed in. The composition is accepted for the
     * interface but is not read. Nothing is cached, so each call yields a separate content object.
     */
    @Override
    public Content toContent(LottieDrawable tag, LottieComposition composition, BaseLayer group) {
        return new FillContent(tag, group, new com.airbnb.lottie.model.content.ShapeFill(name, fillEnabled, fillType, color, fillProperty, hidden));
    }

    @Override
    public String toString() {
        // Includes only fillEnabled. With fillEnabled true the result reads ShapeFill{color=,
        // fillEnabled=true}.
        return "ShapeFill{color=, fillEnabled=" + fillEnabled + "}";
    }

    /**
     * Leaves every reference field null and both flags false. toContent on such an instance passes
     * those nulls on to the library model.
     */
    public ShapeFill() {
    }

    /**
     * Compares length characters of cs, starting at thisStart, with substring, starting at start,
     * optionally ignoring case, and answers whether the two regions match. It accepts any
     * CharSequence, so a StringBuilder can be compared without first converting it to a String.
     * ShapeGroup's containsIgnoreCase, endsWithInternal, equalsContent and startsWithInternal all
     * delegate here.
     */
    static boolean regionMatches2(CharSequence cs, boolean ignoreCase, int thisStart, CharSequence substring, int start, int length) {
        // When both arguments are Strings, the work goes to String.regionMatches. The loop below
        // handles other CharSequence types, such as StringBuilder.
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
        }
        int srcLen = cs.length();
        int otherLen = substring.length();
        // Any negative offset or length, or a region running past the end of either sequence,
        // returns false instead of throwing. Example: for cs of length 5, thisStart 3 and length 3
        // give 5 - 3 = 2, which is less than 3, so the result is false. A length of 0 with valid
        // offsets skips the loop and returns true.
        if (thisStart >= 0 && start >= 0 && length >= 0 && srcLen - thisStart >= length && otherLen - start >= length) {
            while (length > 0) {
                char c1 = cs.charAt(thisStart);
                char c2 = substring.charAt(start);
                // Equal characters need no case handling. Only a mismatch is examined further, and
                // without ignoreCase it ends the comparison at once.
                if (c1 != c2) {
                    if (!ignoreCase) {
                        return false;
                    }
                    // A pair counts as equal if either their upper-case forms or their lower-case
                    // forms agree. Checking both forms catches characters whose case mappings are
                    // not symmetric; 'a' against 'A' already passes on the first test.
                    if (Character.toUpperCase(c1) != Character.toUpperCase(c2)
                            && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                        return false;
                    }
                }
                // All three counters advance together, so thisStart and start always point at
                // corresponding characters while length counts what is left to compare.
                thisStart++;
                length--;
                start++;
            }
            return true;
        }
        return false;
    }

    /**
     * Content model for a named group of child models plus a visibility flag, which toContent
     * turns into a ContentGroup. The class also carries static string helpers that never touch
     * instance state, and several of them compare through ShapeFill.regionMatches2.
     */
    public static final class ShapeGroup implements ContentModel {

        private String name;

        /**
         * Children as supplied by the caller. toContent passes this same list to the library group
         * model, which receives the models themselves rather than converted content.
         */
        private List<ContentModel> shapes;

        private boolean visible;

        /**
         * Stores the caller's list reference rather than a copy. Later changes to that list are
         * therefore seen by getShapes, toString and any later toContent call.
         */
        public ShapeGroup(String name, List<ContentModel> shapes, boolean visible) {
            this.name = name;
            this.shapes = shapes;
            this.visible = visible;
        }

        public List<ContentModel> getShapes() {
            return shapes;
        }

        public String getName() {
            return name;
        }

        public boolean isVisible() {
            return visible;
        }

        @Override
        public Content toContent(LottieDrawable tag, LottieComposition composition, BaseLayer group) {
            // Unlike the fill and path models, the group content also receives the composition,
            // alongside a new library ShapeGroup built from the name, the list and the visibility
            // flag. A new ContentGroup is created on each call.
            return new ContentGroup(tag, group, new com.airbnb.lottie.model.content.ShapeGroup(name, shapes, visible), composition);
        }

        @Override
        public String toString() {
            // Arrays.toString calls each child's toString, so nested groups print recursively. A
            // group named g holding one default ShapePath prints ShapeGroup{name='g' Shapes:
            // [ShapePath{name=null, index=0}]}. shapes must be non-null here, because toArray is
            // called on it.
            return "ShapeGroup{" +
                    "name='" + name + '\'' +
                    " Shapes: " + Arrays.toString(shapes.toArray()) +
                    '}';
        }

        /**
         * Leaves name and shapes null and visible false.
         */
        public ShapeGroup() {
        }

        /**
         * Slides searchStr across str one position at a time and asks regionMatches2 for a
         * case-insensitive match at each offset, returning on the first hit. Example: for str
         * "Lottie" and "TT", offsets 0 and 1 fail and offset 2 matches. Either argument null gives
         * false, and an empty searchStr matches at offset 0.
         */
        public static boolean containsIgnoreCase(CharSequence str, CharSequence searchStr) {
            if (str != null && searchStr != null) {
                int len = searchStr.length();
                // Last offset at which searchStr still fits. When searchStr is longer than str
                // this is negative, the loop never runs and the result is false.
                int max = str.length() - len;

                for(int i = 0; i <= max; ++i) {
                    if (ShapeFill.regionMatches2(str, true, i, searchStr, 0, len)) {
                        return true;
                    }
                }

            }
            return false;
        }

        /**
         * Answers whether every character of cs belongs to valid by asking indexOfAnyBut for the
         * first character outside the set. A null cs or a null valid gives false.
         */
        public static boolean containsOnly(CharSequence cs, char... valid) {
            if (valid != null && cs != null) {
                // Empty cs is checked before the empty set. So "" with no valid characters still
                // yields true, while "a" with no valid characters yields false. Example: "1001"
                // with valid {'0','1'} has no character outside the set, so the result is true.
                if (cs.length() == 0) {
                    return true;
                } else if (valid.length == 0) {
                    return false;
                } else {
                    return indexOfAnyBut(cs, valid) == -1;
                }
            } else {
                return false;
            }
        }

        /**
         * Removes every character that Character.isWhitespace accepts, anywhere in the string, by
         * copying the other characters into a char buffer the size of the input. Null or empty
         * input is returned unchanged.
         */
        public static String removeWhitespace(String str) {
            if (isEmpty(str)) {
                return str;
            } else {
                int sz = str.length();
                char[] chs = new char[sz];
                int count = 0;

                for(int i = 0; i < sz; ++i) {
                    if (!Character.isWhitespace(str.charAt(i))) {
                        chs[count++] = str.charAt(i);
                    }
                }

                // When nothing was removed, the original instance is returned, so callers may get
                // back the very object they passed in. Example: a five-character input of a,
                // space, b, tab, c keeps count 3 and yields abc.
                if (count == sz) {
                    return str;
                } else {
                    return new String(chs, 0, count);
                }
            }
        }

        /**
         * Shared suffix check. It compares searchStr against the last searchStr.length()
         * characters of str through regionMatches2, with or without case.
         */
        private static boolean endsWithInternal(CharSequence str, CharSequence searchStr, boolean ignoreCase) {
            if (str != null && searchStr != null) {
                // A suffix longer than str can never match. Rejecting it first also keeps the
                // start offset below from going negative.
                if (searchStr.length() > str.length()) {
                    return false;
                } else {
                    return ShapeFill.regionMatches2(str, ignoreCase, str.length() - searchStr.length(), searchStr, 0, searchStr.length());
                }
            } else {
                // With a null argument, the answer is true only when both are null. Null against
                // any sequence, even an empty one, is false.
                return str == null && searchStr == null;
            }
        }

        /**
         * Case-insensitive suffix test. "Image.PNG" ends with ".png" because the comparison starts
         * at offset 9 - 4 = 5.
         */
        public static boolean endsWithIgnoreCase(CharSequence str, CharSequence searchStr) {
            return endsWithInternal(str, searchStr, true);
        }

        /**
         * Compares the full contents of two sequences regardless of their concrete types. The
         * comparison ignores case, because regionMatches2 is called with ignoreCase true.
         */
        public static boolean equalsContent(CharSequence cs1, CharSequence cs2) {
            if (cs1 != null && cs2 != null) {
                // Reference equality short-circuits before any character is read.
                if (cs1 == cs2) {
                    return true;
                } else {
                    // Lengths must agree before the case-insensitive comparison runs. So "ABC" and
                    // "abc" are equal, while "abc" and "abcd" are not.
                    return cs1.length() != cs2.length() ? false : ShapeFill.regionMatches2(cs1, true, 0, cs2, 0, cs1.length());
                }
            } else {
                // Reached only when at least one argument is null. Two nulls are equal; null and
                // non-null are not.
                return cs1 == cs2;
            }
        }

        /**
         * Computes the edit distance: the least number of single-character insertions, deletions
         * or substitutions that turn one sequence into the other. It uses a single rolling row of
         * the dynamic-programming table, so memory grows with the shorter input and time with the
         * product of both lengths. Null input throws IllegalArgumentException.
         */
        @Deprecated
        public static int getLevenshteinDistance(CharSequence str0, CharSequence str1) {
            if (str0 != null && str1 != null) {
                int n = str0.length();
                int m = str1.length();
                // An empty input makes the answer simply the other length; for example, "" against
                // "abc" is 3.
                if (n == 0) {
                    return m;
                } else if (m == 0) {
                    return n;
                } else {
                    CharSequence swap;
                    int tmp;
                    // Swapping so that str0 is the shorter input keeps the row array at the
                    // smaller size. The distance is symmetric, so the swap does not change the
                    // result.
                    if (n > m) {
                        swap = str0;
                        str0 = str1;
                        str1 = swap;
                        tmp = n;
                        n = m;
                        m = tmp;
                    }

                    // p[i] holds the distance between the first i characters of str0 and the
                    // prefix of str1 handled so far.
                    int[] p = new int[n + 1];

                    // Seeds the row for an empty str1 prefix. Turning i characters into nothing
                    // costs i deletions, so p becomes 0, 1, ..., n.
                    for(tmp = 0; tmp <= n; p[tmp] = tmp++) {
                    }

                    // Each pass extends the str1 prefix by one character. p[0] becomes tmp because
                    // that many insertions build the prefix from nothing.
                    for(tmp = 1; tmp <= m; ++tmp) {
                        int upperLeft = p[0];
                        char t_j = str1.charAt(tmp - 1);
                        p[0] = tmp;

                        for(int i = 1; i <= n; ++i) {
                            // upper saves the previous row's value before it is overwritten, so
                            // the next column can use it as its diagonal neighbour.
                            int upper = p[i];
                            int cost = str0.charAt(i - 1) == t_j ? 0 : 1;
                            // Cell rule: take the cheapest of deletion from the left (p[i - 1] +
                            // 1), insertion from above (old p[i] + 1), or match or substitution
                            // from the diagonal (upperLeft + cost). Example: for "ab" against "b",
                            // the swap makes str0 "b". The rows end as [1, 1] and then [2, 1], so
                            // the result is 1.
                            p[i] = Math.min(Math.min(p[i - 1] + 1, p[i] + 1), upperLeft + cost);
                            upperLeft = upper;
                        }
                    }

                    // After the last pass, p[n] covers both full strings.
                    return p[n];
                }
            } else {
                throw new IllegalArgumentException("Strings must not be null");
            }
        }

        /**
         * Returns the index of the first char in cs that is not in searchChars, or -1 when every
         * char is in the set. Example: "aab" with {'a'} returns 2. A null or empty cs gives -1, as
         * does a searchChars array that ArraySupport.isEmpty rejects.
         */
        public static int indexOfAnyBut(CharSequence cs, char... searchChars) {
            if (!isEmpty(cs) && !ArraySupport.isEmpty(searchChars)) {
                int csLen = cs.length();
                int csLast = csLen - 1;
                int searchLen = searchChars.length;
                int searchLast = searchLen - 1;

                for(int i = 0; i < csLen; ++i) {
                    char ch = cs.charAt(i);

                    // Scans the whole set for the current char. A break means the char was found,
                    // and the outer loop moves on to the next one.
                    for(int j = 0; j < searchLen; ++j) {
                        if (searchChars[j] == ch) {
                            // a high surrogate only matches when its low surrogate matches too
                            if (i >= csLast || j >= searchLast || !Character.isHighSurrogate(ch) || searchChars[j + 1] == cs.charAt(i + 1)) {
                                break;
                            }
                        }

                        // Reaching the last set element without a break means the char matched
                        // nothing, so its index is the answer. With {'x','y'} and cs "xz", index 1
                        // fails both elements and is returned.
                        if (j + 1 == searchLen) {
                            return i;
                        }
                    }
                }

                return -1;
            } else {
                return -1;
            }
        }

        /**
         * True for null, for empty text, and for text made only of characters that
         * Character.isWhitespace accepts, such as spaces, tabs and line breaks. The first other
         * character makes it return false.
         */
        public static boolean isBlank(CharSequence cs) {
            int strLen;
            if (cs != null && (strLen = cs.length()) != 0) {
                for(int i = 0; i < strLen; ++i) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }

                return true;
            } else {
                return true;
            }
        }

        /**
         * Null and zero length are both treated as empty. Whitespace-only text is not empty.
         */
        public static boolean isEmpty(CharSequence cs) {
            return cs == null || cs.length() == 0;
        }

        public static boolean isNotEmpty(CharSequence cs) {
            return !isEmpty(cs);
        }

        /**
         * True only when every char is a digit according to Character.isDigit. Signs, decimal
         * points and spaces make it false, so "-1" and "1.5" fail, and empty or null input is
         * false. Non-ASCII digits, such as Arabic-Indic ones, pass.
         */
        public static boolean isNumeric(CharSequence cs) {
            if (isEmpty(cs)) {
                return false;
            } else {
                int sz = cs.length();

                for(int i = 0; i < sz; ++i) {
                    if (!Character.isDigit(cs.charAt(i))) {
                        return false;
                    }
                }

                return true;
            }
        }

        /**
         * A null iterable gives null. Otherwise the iterable's own iterator is joined, so its
         * iteration order decides the output.
         */
        public static String joinIterable(Iterable<?> iterable, String separator) {
            return iterable == null ? null : joinIterator(iterable.iterator(), separator);
        }

        /**
         * Builds one string from the iterator's elements, with separator between neighbours. Null
         * elements add nothing but keep their separators, so [a, null, b] with "," gives "a,,b". A
         * null separator concatenates the elements directly. A null iterator gives null, an
         * iterator with no elements gives the empty string, and the iterator is consumed.
         */
        public static String joinIterator(Iterator<?> iterator, String separator) {
            if (iterator == null) {
                return null;
            } else if (!iterator.hasNext()) {
                return "";
            } else {
                Object first = iterator.next();
                // A single element skips the builder, and Objects.toString turns a lone null into
                // "".
                if (!iterator.hasNext()) {
                    return Objects.toString(first, "");
                } else {
                    // 256 is only the builder's starting capacity; the builder grows as needed for
                    // longer output.
                    StringBuilder buf = new StringBuilder(256);
                    if (first != null) {
                        buf.append(first);
                    }

                    while(iterator.hasNext()) {
                        if (separator != null) {
                            buf.append(separator);
                        }

                        Object obj = iterator.next();
                        if (obj != null) {
                            buf.append(obj);
                        }
                    }

                    return buf.toString();
                }
            }
        }

        /**
         * Prepends padChar until str reaches size characters. A size at or below the current
         * length returns str itself, and a null str gives null. Example: "7" padded to size 3 with
         * '0' gives "007".
         */
        public static String leftPad(String str, int size, char padChar) {
            if (str == null) {
                return null;
            } else {
                int pads = size - str.length();
                if (pads <= 0) {
                    return str;
                } else {
                    // Gaps of up to 8192 chars are built with repeatChar. Larger gaps go to
                    // leftPadString, whose general branch fills the padding array directly. The
                    // two methods call each other only on opposite sides of the 8192 limit, so
                    // they never recurse back and forth.
                    return pads > 8192 ? leftPadString(str, size, String.valueOf(padChar)) : repeatChar(padChar, pads).concat(str);
                }
            }
        }

        /**
         * Prepends copies of padStr, cut off as needed so the result has exactly size characters.
         * A null or empty padStr falls back to a single space, and a null str gives null.
         */
        public static String leftPadString(String str, int size, String padStr) {
            if (str == null) {
                return null;
            } else {
                if (isEmpty(padStr)) {
                    padStr = " ";
                }

                int padLen = padStr.length();
                int strLen = str.length();
                int pads = size - strLen;
                if (pads <= 0) {
                    return str;
                } else if (padLen == 1 && pads <= 8192) {
                    return leftPad(str, size, padStr.charAt(0));
                } else if (pads == padLen) {
                    // Exact fit: one whole copy of padStr is prepended.
                    return padStr.concat(str);
                } else if (pads < padLen) {
                    // When the gap is shorter than padStr, only its leading part is used; for
                    // example, "7" padded to size 3 with "xyz" gives "xy7".
                    return padStr.substring(0, pads).concat(str);
                } else {
                    char[] padding = new char[pads];
                    char[] padChars = padStr.toCharArray();

                    // Cycles through padStr with i % padLen. For example, "7" padded to size 5
                    // with "ab" needs 4 chars, a, b, a, b, and gives "abab7".
                    for (int i = 0; i < pads; ++i) {
                        padding[i] = padChars[i % padLen];
                    }

                    return (new String(padding)).concat(str);
                }
            }
        }

        /**
         * Returns ch repeated repeat times. Zero or negative counts give the empty string.
         */
        public static String repeatChar(char ch, int repeat) {
            if (repeat <= 0) {
                return "";
            } else {
                char[] buf = new char[repeat];
                // The pre-decrement fills indices repeat - 1 down to 0, with one assignment per
                // slot.
                while (--repeat >= 0) {
                    buf[repeat] = ch;
                }
                return new String(buf);
            }

        }

        /**
         * Concatenates repeat copies of str. A null str gives null, and a count of zero or less
         * gives "".
         */
        public static String repeatString(String str, int repeat) {
            if (str == null) {
                return null;
            } else if (repeat <= 0) {
                return "";
            } else {
                int inputLength = str.length();
                // A count of 1 or an empty str returns str itself without building anything.
                if (repeat != 1 && inputLength != 0) {
                    // One-char strings with counts up to 8192 use repeatChar. For larger counts,
                    // the switch below still routes them to repeatChar through case 1.
                    if (inputLength == 1 && repeat <= 8192) {
                        return repeatChar(str.charAt(0), repeat);
                    } else {
                        // Length of the result. It sizes the two-char array and sets the builder's
                        // capacity.
                        int outputLength = inputLength * repeat;
                        switch(inputLength) {
                            case 1:
                                return repeatChar(str.charAt(0), repeat);
                            case 2:
                                char ch0 = str.charAt(0);
                                char ch1 = str.charAt(1);
                                char[] output2 = new char[outputLength];

                                // Fills the array from the end, two slots at a time: the loop
                                // header and the extra --i together step i down by 2. Example: for
                                // "ab" with repeat 3, i runs 4, 2, 0 and fills the pairs at 4-5,
                                // 2-3 and 0-1, giving "ababab".
                                for (int i = repeat * 2 - 2; i >= 0; --i) {
                                    output2[i] = ch0;
                                    output2[i + 1] = ch1;
                                    --i;
                                }

                                return new String(output2);
                            default:
                                // Longer strings are appended repeat times into a builder presized
                                // to outputLength, so the builder never needs to grow.
                                StringBuilder buf = new StringBuilder(outputLength);

                                for (int i = 0; i < repeat; ++i) {
                                    buf.append(str);
                                }

                                return buf.toString();
                        }
                    }
                } else {
                    return str;
                }
            }
        }

        /**
         * Reverses the characters. StringBuilder.reverse keeps surrogate pairs in their original
         * order, so characters outside the Basic Multilingual Plane come through intact. Null
         * gives null.
         */
        public static String reverse2(String str) {
            return str == null ? null : (new StringBuilder(str)).reverse().toString();
        }

        /**
         * Mirror of leftPad that appends padChar after str, with the same switch to rightPadString
         * for gaps above 8192. Example: "ab" padded to size 4 with '.' gives "ab..".
         */
        public static String rightPad(String str, int size, char padChar) {
            if (str == null) {
                return null;
            } else {
                int pads = size - str.length();
                if (pads <= 0) {
                    return str;
                } else {
                    return pads > 8192 ? rightPadString(str, size, String.valueOf(padChar)) : str.concat(repeatChar(padChar, pads));
                }
            }
        }

        /**
         * Mirror of leftPadString that appends the padding instead of prepending it. This method
         * and rightPad call each other only on opposite sides of the 8192 limit. Example: "7"
         * padded to size 4 with "xy" gives "7xyx".
         */
        public static String rightPadString(String str, int size, String padStr) {
            if (str == null) {
                return null;
            } else {
                if (isEmpty(padStr)) {
                    padStr = " ";
                }

                int padLen = padStr.length();
                int strLen = str.length();
                int pads = size - strLen;
                if (pads <= 0) {
                    return str;
                } else if (padLen == 1 && pads <= 8192) {
                    return rightPad(str, size, padStr.charAt(0));
                } else if (pads == padLen) {
                    return str.concat(padStr);
                } else if (pads < padLen) {
                    return str.concat(padStr.substring(0, pads));
                } else {
                    char[] padding = new char[pads];
                    char[] padChars = padStr.toCharArray();

                    for (int i = 0; i < pads; ++i) {
                        padding[i] = padChars[i % padLen];
                    }

                    return str.concat(new String(padding));
                }
            }
        }

        /**
         * Splits with no limit on the number of pieces and drops empty pieces. Each char of sepStr
         * acts as a separator on its own, rather than sepStr as a whole string, and a null sepStr
         * splits on whitespace. Example: "a,,b" with "," gives [a, b], and "a-b_c" with "-_" gives
         * [a, b, c].
         */
        public static String[] splitOnString(String str, String sepStr) {
            return splitWorker(str, sepStr, -1, false);
        }

        /**
         * Walks str once, cutting it at separator characters. With max greater than zero, the
         * piece that would be number max takes all the remaining text. preserveAllTokens keeps the
         * empty pieces between adjacent separators and at either end. A null str gives null, and
         * an empty str gives an empty array.
         */
        private static String[] splitWorker(String str, String separators, int max, boolean preserveAllTokens) {
            if (str == null) {
                return null;
            } else {
                int len = str.length();
                if (len == 0) {
                    return ArraySupport.EMPTY_STRING_ARRAY;
                } else {
                    // sizePlus1 is one more than the number of pieces cut so far and is compared
                    // with max. match records that the current piece has at least one
                    // non-separator char. lastMatch records that the latest char was a separator;
                    // it is used to emit a trailing empty piece when empty pieces are kept.
                    List<String> list = new ArrayList();
                    int sizePlus1 = 1;
                    int i = 0;
                    int start = 0;
                    boolean match = false;
                    boolean lastMatch = false;
                    if (separators == null) {
                        // null separators split on whitespace
                        while(i < len) {
                            if (Character.isWhitespace(str.charAt(i))) {
                                // A separator closes a piece only if the piece has content or
                                // empty pieces are kept. Otherwise runs of separators, including
                                // leading ones, are skipped.
                                if (match || preserveAllTokens) {
                                    lastMatch = true;
                                    // Reaching max ends the scan by jumping i to the end, so the
                                    // substring below takes everything left, separators included,
                                    // as the final piece. Clearing lastMatch stops a second, empty
                                    // piece from being added after the loop.
                                    if (sizePlus1++ == max) {
                                        i = len;
                                        lastMatch = false;
                                    }

                                    list.add(str.substring(start, i));
                                    match = false;
                                }

                                ++i;
                                // The next piece starts just after the separator.
                                start = i;
                            } else {
                                lastMatch = false;
                                match = true;
                                ++i;
                            }
                        }
                    } else if (separators.length() == 1) {
                        // With exactly one separator char, a direct char comparison replaces the
                        // set lookup. The cutting rules are the same as in the other branches.
                        char sep = separators.charAt(0);

                        while(i < len) {
                            if (str.charAt(i) == sep) {
                                if (match || preserveAllTokens) {
                                    lastMatch = true;
                                    if (sizePlus1++ == max) {
                                        i = len;
                                        lastMatch = false;
                                    }

                                    list.add(str.substring(start, i));
                                    match = false;
                                }

                                ++i;
                                start = i;
                            } else {
                                lastMatch = false;
                                match = true;
                                ++i;
                            }
                        }
                    } else {
                        while(i < len) {
                            // Several separators form a set, and indexOf tests membership for each
                            // char of str, so the cost grows with both lengths.
                            if (separators.indexOf(str.charAt(i)) >= 0) {
                                if (match || preserveAllTokens) {
                                    lastMatch = true;
                                    if (sizePlus1++ == max) {
                                        i = len;
                                        lastMatch = false;
                                    }

                                    list.add(str.substring(start, i));
                                    match = false;
                                }

                                ++i;
                                start = i;
                            } else {
                                lastMatch = false;
                                match = true;
                                ++i;
                            }
                        }
                    }

                    // Flushes the final piece: either the text after the last separator or, when
                    // empty pieces are kept, the empty piece after a trailing separator. Example:
                    // "a," with empty pieces kept ends with lastMatch true and adds "", giving "a"
                    // and "".
                    if (match || preserveAllTokens && lastMatch) {
                        list.add(str.substring(start, i));
                    }

                    // Returns the pieces in the order they appear in str.
                    return list.toArray(new String[list.size()]);
                }
            }
        }

        /**
         * Case-sensitive prefix test. Two nulls count as a match; a single null does not.
         */
        public static boolean startsWithCaseSensitive(CharSequence str, CharSequence searchStr) {
            return startsWithInternal(str, searchStr, false);
        }

        /**
         * Compares searchStr against the first searchStr.length() chars of str. An empty prefix
         * matches any non-null str.
         */
        private static boolean startsWithInternal(CharSequence str, CharSequence searchStr, boolean ignoreCase) {
            if (str != null && searchStr != null) {
                // A prefix longer than str is rejected before regionMatches2 is reached.
                if (searchStr.length() > str.length()) {
                    return false;
                } else {
                    return ShapeFill.regionMatches2(str, ignoreCase, 0, searchStr, 0, searchStr.length());
                }
            } else {
                return str == null && searchStr == null;
            }
        }

        /**
         * Strips trailing characters rather than one trailing string: every char of separator is
         * treated as removable, and a null separator removes trailing whitespace. Example:
         * "path//" with "/" gives "path", and ab followed by a line break, with a null separator,
         * gives "ab". A null or empty str is returned as is.
         */
        public static String chompEnd(String str, String separator) {
            if (str != null && str.length() != 0) {
                int idx;
                if (separator == null) {
                    // Moves idx left while the preceding char is whitespace. An all-whitespace
                    // string ends at idx 0 and becomes "".
                    for(idx = str.length(); idx != 0 && Character.isWhitespace(str.charAt(idx - 1)); --idx) {
                    }
                } else {
                    // An empty separator set would remove nothing, so the input is returned
                    // without scanning.
                    if (separator.isEmpty()) {
                        return str;
                    }

                    // Same scan as above, testing membership in separator instead of whitespace,
                    // so "x.,." with ".," trims to "x".
                    for(idx = str.length(); idx != 0 && separator.indexOf(str.charAt(idx - 1)) != -1; --idx) {
                    }
                }

                return str.substring(0, idx);
            } else {
                return str;
            }
        }

        /**
         * Returns the text after the last occurrence of separator. An empty or null str comes back
         * unchanged. An empty or null separator, no occurrence at all, or an occurrence at the
         * very end each give "". Example: "a.b.c" with "." finds position 3 and gives "c".
         */
        public static String substringAfterLast(String str, String separator) {
            if (isEmpty(str)) {
                return str;
            } else if (isEmpty(separator)) {
                return "";
            } else {
                int pos = str.lastIndexOf(separator);
                return pos == -1 || pos == str.length() - separator.length() ? "" : str.substring(pos + separator.length());
            }
        }

        /**
         * Returns the text before the first occurrence of separator, or all of str when separator
         * does not occur. An empty separator gives "". A null or empty str, or a null separator,
         * returns str unchanged. Example: "key=value=x" with "=" gives "key".
         */
        public static String substringBefore(String str, String separator) {
            if (!isEmpty(str) && separator != null) {
                if (separator.isEmpty()) {
                    return "";
                } else {
                    int pos = str.indexOf(separator);
                    return pos == -1 ? str : str.substring(0, pos);
                }
            } else {
                return str;
            }
        }

        /**
         * Uses the same string as both delimiters. So "'x' and 'y'" with "'" gives "x", because
         * the closing search starts right after the first quote.
         */
        public static String substringBetweenSame(String str, String tag) {
            return substringBetween(str, tag, tag);
        }

        /**
         * Finds the first open, then the first close after it, and returns the text between them.
         * Any null argument, or a delimiter that is not found, gives null. Example: "f(a)(b)" with
         * "(" and ")" gives "a".
         */
        public static String substringBetween(String str, String open, String close) {
            if (str != null && open != null && close != null) {
                int start = str.indexOf(open);
                if (start != -1) {
                    // The close search starts after the whole open string, so characters of open
                    // are never reused as part of close. Example: "[[x]]" with "[[" and "]]" gives
                    // "x".
                    int end = str.indexOf(close, start + open.length());
                    if (end != -1) {
                        return str.substring(start + open.length(), end);
                    }
                }

                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Content model for one path outline: a name, an index number, the animatable shape and a
     * closed flag, which toContent turns into a ShapeContent. Its static methods are argument
     * checks that throw IllegalArgumentException or NullPointerException on failure.
     */
    public static final class ShapePath implements ContentModel {

        private String name;
        /**
         * Passed through to the library path model. Within this type, only toString and toContent
         * read it.
         */
        private int index;
        private AnimatableShapeValue path;
        private boolean closed;

        /**
         * Stores the animatable reference exactly as given; no copy is made.
         */
        public ShapePath(String name, int index, AnimatableShapeValue path, boolean closed) {
            this.name = name;
            this.index = index;
            this.path = path;
            this.closed = closed;
        }

        public String getName() {
            return name;
        }

        public AnimatableShapeValue getPath() {
            return path;
        }

        public boolean isClosed() {
            return closed;
        }

        @Override
        public Content toContent(LottieDrawable tag, LottieComposition composition, BaseLayer group) {
            // Creates a new library ShapePath from the four fields, and a new ShapeContent bound
            // to the given drawable and layer, on each call. The composition is not read.
            return new ShapeContent(tag, group, new com.airbnb.lottie.model.content.ShapePath(name, index, path, closed));
        }

        @Override
        public String toString() {
            // Prints the name and index only; the path and the closed flag are left out, as in
            // ShapePath{name=outline, index=2}.
            return "ShapePath{" +
                    "name=" + name +
                    ", index=" + index +
                    '}';
        }

        /**
         * Leaves name and path null, index 0 and closed false.
         */
        public ShapePath() {
        }

        /**
         * Accepts value when it lies between start and end, inclusive at both ends, and otherwise
         * throws an IllegalArgumentException whose message is just name. Example: the range 0 to
         * 10 accepts 0 and 10 and rejects -1 and 11.
         */
        public static void checkRange(long start, long end, long value, String name) {
            if (value < start || value > end) {
                throw new IllegalArgumentException(name);
            }
        }

        /**
         * Throws IllegalArgumentException when expression is false, with the template expanded by
         * String.format, so placeholders use %s style. For example, "size %s too big" with 5 gives
         * "size 5 too big". The message is built only on failure.
         */
        public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
            if (!expression) {
                throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
            }
        }

        /**
         * Throws NullPointerException with a fixed message for null and otherwise returns obj
         * unchanged, so a value can be checked and assigned in one expression.
         */
        public static <T> T requireNonNull(T obj) {
            return requireNonNullMessage(obj, "The validated object is null");
        }

        /**
         * Same check, but with a caller-supplied message formatted through String.format using
         * messageArgs. The format call runs only when obj is null.
         */
        public static <T> T requireNonNullMessage(T obj, String message, Object... messageArgs) {
            if (obj == null) {
                throw new NullPointerException(String.format(message, messageArgs));
            } else {
                return obj;
            }
        }
    }

    /**
     * Animation listener that forwards value changes to the layer given at construction.
     */
    public static final class Validate implements BaseKeyframeAnimation.AnimationListener {

        /**
         * The layer notified on each value change. Only the one-argument constructor sets it.
         */
        private BaseLayer baseLayer;

        public Validate(BaseLayer baseLayer) {
            this.baseLayer = baseLayer;
        }

        @Override
        public void onValueChanged() {
            // Runs whenever a keyframe animation this listener is registered with reports a new
            // value, and asks the layer to react. baseLayer must be non-null at this point.
            baseLayer.onValueChanged();
        }

        /**
         * Leaves baseLayer null, so onValueChanged needs an instance built with the one-argument
         * constructor.
         */
        public Validate() {
        }

        /**
         * Throws IllegalArgumentException with the given message when value is false, and returns
         * nothing on success.
         */
        public static void requireTrue(boolean value, String message) {
            if (!value) {
                throw new IllegalArgumentException(message);
            }
        }

        /**
         * Returns value unchanged when it has at least one non-whitespace char. Null throws with
         * key followed by "may not be null". Empty or whitespace-only text throws with key
         * followed by "may not be blank", because HttpResponse.isBlank treats empty text as blank.
         */
        public static <T extends CharSequence> T requireNotBlank(T value, String key) {
            if (value == null) {
                throw new IllegalArgumentException(key + " may not be null");
            } else if (HttpResponse.isBlank(value)) {
                throw new IllegalArgumentException(key + " may not be blank");
            } else {
                return value;
            }
        }

        /**
         * Like requireNotBlank, but rejects only zero length, so a string of spaces passes. The
         * messages add "may not be null" or "may not be empty" after msg.
         */
        public static <T extends CharSequence> T requireNotEmpty(T value, String msg) {
            if (value == null) {
                throw new IllegalArgumentException(msg + " may not be null");
            } else if (HttpResponse.isEmpty(value)) {
                throw new IllegalArgumentException(msg + " may not be empty");
            } else {
                return value;
            }
        }

        /**
         * Zero is accepted. Only values below zero throw, with msg followed by "may not be
         * negative".
         */
        public static int requireNonNegative(int value, String msg) {
            if (value < 0) {
                throw new IllegalArgumentException(msg + " may not be negative");
            } else {
                return value;
            }
        }

        /**
         * Null check that throws IllegalArgumentException rather than NullPointerException, with
         * key followed by "may not be null".
         */
        public static <T> T requireNotNull(T obj, String key) {
            if (obj == null) {
                throw new IllegalArgumentException(key + " may not be null");
            } else {
                return obj;
            }
        }
    }

    /**
     * ResourceSource over one HttpURLConnection. openStream reads the response body, isLocal
     * reports success for 2xx codes, getName yields an error description for other codes,
     * getLocation returns the Content-Type header, and close disconnects. The instance does not
     * open the connection itself; HttpConnector.open connects first and then wraps it.
     */
    public static final class HttpResponse implements ResourceSource {

        /**
         * Owned by this object once passed in; close ends it.
         */
        private HttpURLConnection connection;

        public HttpResponse(HttpURLConnection connection) {
            this.connection = connection;
        }

        /**
         * Reads the whole error body line by line, using the platform default charset, into one
         * string. Each line ends with '\n', so the last line is terminated too. The reader is
         * closed in finally, and any close failure is ignored so it cannot replace the result or
         * the read exception.
         */
        private String readErrorStream(HttpURLConnection connection) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
            StringBuilder sb = new StringBuilder();
            try {
                String s;
                // readLine strips line terminators, and the appended '\n' restores a uniform one,
                // so a body with CRLF line endings comes back with LF endings.
                while ((s = reader.readLine()) != null) {
                    sb.append(s);
                    sb.append('\n');
                }
            } finally {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            return sb.toString();
        }

        /**
         * Returns the connection's body stream. For error status codes, HttpURLConnection throws
         * IOException here instead, which is why getName reads error text from getErrorStream.
         */
        @Override
        public InputStream openStream() throws IOException {
            return connection.getInputStream();
        }

        /**
         * Releases the connection through disconnect. Call it once the body stream is no longer
         * needed.
         */
        @Override
        public void close() {
            connection.disconnect();
        }

        /**
         * Returns the Content-Type response header, which is null when the server sends none.
         */
        @Override
        public String getLocation() {
            return connection.getContentType();
        }

        /**
         * Returns null when the status is 2xx. Otherwise it returns a message such as "Unable to
         * fetch <url>. Failed with 404", followed by a newline and the error body. If reading the
         * status or the body throws IOException, the failure is logged through Trace.error and the
         * exception's message, which may be null, is returned instead.
         */
        @Override
        public String getName() {
            try {
                return isLocal() ? null : "Unable to fetch " + connection.getURL() + ". Failed with " + connection.getResponseCode() + "\n" + readErrorStream(connection);
            } catch (IOException e) {
                Trace.error("get error failed ", e);
                return e.getMessage();
            }
        }

        /**
         * Tests for a 2xx status by integer division: 204 / 100 is 2, while 301 / 100 is 3.
         * getResponseCode connects first if needed.
         */
        @Override
        public boolean isLocal() {
            try {
                // any 2xx status counts as success
                return connection.getResponseCode() / 100 == 2;
            } catch (IOException e) {
                // A connection that cannot yield a status is reported as unsuccessful rather than
                // propagating the exception.
                return false;
            }
        }

        /**
         * Leaves connection null, so every other instance method needs the one-argument
         * constructor.
         */
        public HttpResponse() {
        }

        /**
         * Null counts as blank. Otherwise the result is true only when every char is whitespace,
         * so the empty string is blank too; Validate.requireNotBlank relies on this.
         */
        public static boolean isBlank(CharSequence str) {
            if (str == null) {
                return true;
            } else {
                for (int i = 0; i < str.length(); ++i) {
                    if (!Character.isWhitespace(str.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        }

        /**
         * True for null or zero length. Validate.requireNotEmpty uses it.
         */
        public static boolean isEmpty(CharSequence str) {
            return str == null || str.length() == 0;
        }
    }

    /**
     * ResourceOpener that fetches a URL with a plain GET request. The returned HttpResponse owns
     * the connection, and the caller must close it.
     */
    public static final class HttpConnector implements ResourceOpener {

        @Override
        public ResourceSource open(String url) throws IOException {
            // A malformed string throws MalformedURLException, which is an IOException, before
            // anything is opened.
            URL urlFormat = new URL(url);
            // The cast holds only for http and https URLs. Other schemes, such as file, produce a
            // different connection type and fail with ClassCastException.
            HttpURLConnection connection = (HttpURLConnection) urlFormat.openConnection();
            connection.setRequestMethod("GET");
            // connect sends the request immediately, so connection failures surface as IOException
            // from open rather than later in HttpResponse. No timeouts are set here, so the
            // connection's defaults apply.
            connection.connect();

            return new HttpResponse(connection);
        }

    }

    /**
     * Holds five animatable values passed in at construction and exposes each through a getter.
     * The static methods normalise string keys.
     */
    public static final class ShapeTransform {

        private AnimatableColorValue fillColor;

        private AnimatableFloatValue strokeColor;

        private AnimatableFloatValue dashColor;

        private AnimatableFloatValue lineColor;

        private AnimatableFloatValue gradientColor;

        /**
         * The parameter order differs from the field order: after fillColor, strokeColor and
         * dashColor come gradientColor and then lineColor. Callers must follow this order, because
         * swapping the last two still compiles, since both are AnimatableFloatValue.
         */
        public ShapeTransform(AnimatableColorValue fillColor, AnimatableFloatValue strokeColor, AnimatableFloatValue dashColor, AnimatableFloatValue gradientColor, AnimatableFloatValue lineColor) {
            this.fillColor = fillColor;
            this.strokeColor = strokeColor;
            this.dashColor = dashColor;
            this.lineColor = lineColor;
            this.gradientColor = gradientColor;
        }

        public AnimatableColorValue getFillColor() {
            return fillColor;
        }

        public AnimatableFloatValue getDashColor() {
            return dashColor;
        }

        public AnimatableFloatValue getGradientColor(){
            return gradientColor;
        }

        public AnimatableFloatValue getStrokeColor() {
            return strokeColor;
        }

        public AnimatableFloatValue getLineColor(){
            return lineColor;
        }

        /**
         * Leaves all five values null.
         */
        public ShapeTransform() {
        }

        /**
         * Lower-cases with Locale.ENGLISH so the result does not depend on the device locale.
         * Under a Turkish default locale, the 'I' in "TITLE" would otherwise become a dotless i. A
         * null key throws NullPointerException.
         */
        public static String toLowerKey(String key) {
            return key.toLowerCase(Locale.ENGLISH);
        }

        /**
         * Lower-cases first and then trims surrounding whitespace, so " Color " becomes "color".
         */
        public static String normalizeKey(String key) {
            return toLowerKey(key).trim();
        }
    }

    /**
     * Accumulates a float sum and a sample count. The ratio sum / count is the mean of the samples
     * added.
     */
    public static final class RunningAverage {

        private float sum;

        private int count;

        /**
         * Adds one sample to the sum and counts it.
         */
        public void add(float v) {
            sum += v;
            ++count;
            // halve both before the counter overflows, keeping the average
            if (count == Integer.MAX_VALUE) {
                // Example: when count reaches 2147483647, integer division makes it 1073741823 and
                // sum is halved. So sum / count stays within rounding of its previous value, while
                // count can keep growing without wrapping to a negative int.
                sum /= 2F;
                count /= 2;
            }

        }
    }

    /**
     * Mutable width and height pair. setSize changes both at once, and equalsSize is the only
     * value comparison.
     */
    public static final class Scale {

        private float width;

        private float height;

        /**
         * Defaults to 1 by 1.
         */
        public Scale() {
            this(1, 1);
        }

        public Scale(float width, float height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Exact float comparison: values must match exactly after any arithmetic. NaN never
         * compares equal, even to NaN, while 0.0 and -0.0 compare equal.
         */
        public boolean equalsSize(float width, float height) {
            return this.width == width && this.height == height;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        /**
         * Replaces both dimensions with no range check, so zero or negative sizes are stored as
         * given.
         */
        public void setSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // Formats as width, then x, then height, using Java's float formatting; a 2 by 3 scale
            // prints 2.0x3.0.
            return getWidth() + "x" + getHeight();
        }
    }

    /**
     * Static int arrays and int constants, set up once when the class is first used. The
     * ThemeAttrs-based fields refer to R.styleable arrays, and the ATTRS_n arrays are filled in
     * the static initializer at the end of the class.
     */
    public static final class ResourceIds {

        /**
         * The theme attributes of the page engine (R.styleable.ThemeAttrs): ThemeHelper's getters
         * read the attribute at an index of this styleable (R.styleable.ThemeAttrs_*), whatever
         * its kind.
         */
        public static final int[] COLOR_ATTRS = R.styleable.ThemeAttrs;
        /**
         * COLOR_ATTRS through DARK_THEME_ATTRS all hold the same array object,
         * R.styleable.ThemeAttrs. Java arrays are mutable, so a write through any one of these
         * fields is visible through all of them and through R.
         */
        public static final int[] DRAWABLE_ATTRS = R.styleable.ThemeAttrs;
        public static final int[] DIMEN_ATTRS = R.styleable.ThemeAttrs;
        public static final int[] BOOL_ATTRS = R.styleable.ThemeAttrs;
        public static final int[] THEME_ATTRS = R.styleable.ThemeAttrs;
        public static final int[] DARK_THEME_ATTRS = R.styleable.ThemeAttrs;

        /** The theme's mode, an enum attribute: 0 is dark (ThemeHelper.isDarkTheme). */
        public static final int DARK_THEME_INDEX = R.styleable.ThemeAttrs_themeMode;

        /**
         * Position of each named attribute within R.styleable.ThemeAttrs, following Android's
         * R.styleable naming convention.
         */
        public static final int ICON_CONFIRMATION_SUCCESS = R.styleable.ThemeAttrs_confirmationSuccessIcon;
        public static final int ICON_CONFIRMATION_FAILURE = R.styleable.ThemeAttrs_confirmationFailureIcon;

        /**
         * Seven template colour positions within ThemeAttrs, numbered 1 to 7 in their names only.
         * Their values come from R and need not be consecutive.
         */
        public static final int TEMPLATE_COLOR_1 = R.styleable.ThemeAttrs_template1Color;
        public static final int TEMPLATE_COLOR_2 = R.styleable.ThemeAttrs_template2Color;
        public static final int TEMPLATE_COLOR_3 = R.styleable.ThemeAttrs_template3Color;
        public static final int TEMPLATE_COLOR_4 = R.styleable.ThemeAttrs_template4Color;
        public static final int TEMPLATE_COLOR_5 = R.styleable.ThemeAttrs_template5Color;
        public static final int TEMPLATE_COLOR_6 = R.styleable.ThemeAttrs_template6Color;
        public static final int TEMPLATE_COLOR_7 = R.styleable.ThemeAttrs_template7Color;

        /** Selected risk-scale cells (RiskScaleDelegate) and table rows (TableDelegate): ThemeAttrs indices. */
        public static final int highlightTextColor = R.styleable.ThemeAttrs_riskScaleSelectedTextColor;
        public static final int cellBackgroundColor = R.styleable.ThemeAttrs_riskScaleSelectedBackgroundColor;
        public static final int firstCellBackground = R.styleable.ThemeAttrs_riskScaleFirstCellBackground;
        public static final int lastCellBackground = R.styleable.ThemeAttrs_riskScaleLastCellBackground;
        public static final int rowBackgroundColor = R.styleable.ThemeAttrs_tableRowBackgroundColor;
        public static final int lastRowBackground = R.styleable.ThemeAttrs_tableLastRowBackground;

        /**
         * The gradient star's attributes; GradientRatingDrawable.readArray reads them by index:
         * 0 track alpha, 1 track colour, 2 stroke colour, 3 end colour, 4 start colour.
         */
        public static final int[] ratingAttrs = R.styleable.GradientRatingDrawable;

        /**
         * ATTRS_1 to ATTRS_196 are declared without initialisers and are each assigned exactly
         * once in the static block below, as Java requires for static final fields. The private
         * ones can be reached only from inside ResourceIds.
         */
        private static final int[] ATTRS_1;

        private static final int[] ATTRS_2;

        private static final int[] ATTRS_3;

        private static final int[] ATTRS_4;

        private static final int[] ATTRS_5;

        private static final int[] ATTRS_6;

        private static final int[] ATTRS_7;

        private static final int[] ATTRS_8;

        private static final int[] ATTRS_9;

        private static final int[] ATTRS_10;

        private static final int[] ATTRS_11;

        private static final int[] ATTRS_12;

        private static final int[] ATTRS_13;

        private static final int[] ATTRS_14;

        private static final int[] ATTRS_15;

        private static final int[] ATTRS_16;

        private static final int[] ATTRS_17;

        private static final int[] ATTRS_18;

        private static final int[] ATTRS_19;

        private static final int[] ATTRS_20;

        private static final int[] ATTRS_21;

        private static final int[] ATTRS_22;

        private static final int[] ATTRS_23;

        private static final int[] ATTRS_24;

        private static final int[] ATTRS_25;

        private static final int[] ATTRS_26;

        private static final int[] ATTRS_27;

        private static final int[] ATTRS_28;

        private static final int[] ATTRS_29;

        private static final int[] ATTRS_30;

        private static final int[] ATTRS_31;

        private static final int[] ATTRS_32;

        private static final int[] ATTRS_33;

        private static final int[] ATTRS_34;

        private static final int[] ATTRS_35;

        private static final int[] ATTRS_36;

        private static final int[] ATTRS_37;

        private static final int[] ATTRS_38;

        private static final int[] ATTRS_39;

        private static final int[] ATTRS_40;

        private static final int[] ATTRS_41;

        private static final int[] ATTRS_42;

        private static final int[] ATTRS_43;

        private static final int[] ATTRS_44;

        private static final int[] ATTRS_45;

        private static final int[] ATTRS_46;

        private static final int[] ATTRS_47;

        private static final int[] ATTRS_48;

        private static final int[] ATTRS_49;

        private static final int[] ATTRS_50;

        private static final int[] ATTRS_51;

        private static final int[] ATTRS_52;

        private static final int[] ATTRS_53;

        private static final int[] ATTRS_54;

        private static final int[] ATTRS_55;

        private static final int[] ATTRS_56;

        private static final int[] ATTRS_57;

        private static final int[] ATTRS_58;

        private static final int[] ATTRS_59;

        private static final int[] ATTRS_60;

        private static final int[] ATTRS_61;

        private static final int[] ATTRS_62;

        private static final int[] ATTRS_63;

        private static final int[] ATTRS_64;

        private static final int[] ATTRS_65;

        private static final int[] ATTRS_66;

        private static final int[] ATTRS_67;

        private static final int[] ATTRS_68;

        private static final int[] ATTRS_69;

        private static final int[] ATTRS_70;

        private static final int[] ATTRS_71;

        private static final int[] ATTRS_72;

        private static final int[] ATTRS_73;

        private static final int[] ATTRS_74;

        private static final int[] ATTRS_75;

        private static final int[] ATTRS_76;

        private static final int[] ATTRS_77;

        private static final int[] ATTRS_78;

        private static final int[] ATTRS_79;

        private static final int[] ATTRS_80;

        private static final int[] ATTRS_81;

        private static final int[] ATTRS_82;

        private static final int[] ATTRS_83;

        private static final int[] ATTRS_84;

        private static final int[] ATTRS_85;

        private static final int[] ATTRS_86;

        private static final int[] ATTRS_87;

        private static final int[] ATTRS_88;

        private static final int[] ATTRS_89;

        private static final int[] ATTRS_90;

        private static final int[] ATTRS_91;

        private static final int[] ATTRS_92;

        private static final int[] ATTRS_93;

        private static final int[] ATTRS_94;

        private static final int[] ATTRS_95;

        private static final int[] ATTRS_96;

        private static final int[] ATTRS_97;

        private static final int[] ATTRS_98;

        private static final int[] ATTRS_99;

        private static final int[] ATTRS_100;

        private static final int[] ATTRS_101;

        private static final int[] ATTRS_102;

        private static final int[] ATTRS_103;

        private static final int[] ATTRS_104;

        private static final int[] ATTRS_105;

        private static final int[] ATTRS_106;

        private static final int[] ATTRS_107;

        private static final int[] ATTRS_108;

        private static final int[] ATTRS_109;

        private static final int[] ATTRS_110;

        private static final int[] ATTRS_111;

        private static final int[] ATTRS_112;

        private static final int[] ATTRS_113;

        private static final int[] ATTRS_114;

        private static final int[] ATTRS_115;

        private static final int[] ATTRS_116;

        private static final int[] ATTRS_117;

        private static final int[] ATTRS_118;

        private static final int[] ATTRS_119;

        private static final int[] ATTRS_120;

        private static final int[] ATTRS_121;

        private static final int[] ATTRS_122;

        private static final int[] ATTRS_123;

        private static final int[] ATTRS_124;

        private static final int[] ATTRS_125;

        private static final int[] ATTRS_126;

        private static final int[] ATTRS_127;

        private static final int[] ATTRS_128;

        private static final int[] ATTRS_129;

        private static final int[] ATTRS_130;

        private static final int[] ATTRS_131;

        private static final int[] ATTRS_132;

        private static final int[] ATTRS_133;

        private static final int[] ATTRS_134;

        private static final int[] ATTRS_135;

        private static final int[] ATTRS_136;

        private static final int[] ATTRS_137;

        private static final int[] ATTRS_138;

        private static final int[] ATTRS_139;

        private static final int[] ATTRS_140;

        private static final int[] ATTRS_141;

        private static final int[] ATTRS_142;

        private static final int[] ATTRS_143;

        private static final int[] ATTRS_144;

        private static final int[] ATTRS_145;

        private static final int[] ATTRS_146;

        private static final int[] ATTRS_147;

        private static final int[] ATTRS_148;

        private static final int[] ATTRS_149;

        private static final int[] ATTRS_150;

        private static final int[] ATTRS_151;

        private static final int[] ATTRS_152;

        private static final int[] ATTRS_153;

        /**
         * ATTRS_154 to ATTRS_160 and ATTRS_164 to ATTRS_166 are public, so other classes can read
         * them and, because arrays are mutable, can also change their elements.
         */
        public static final int[] ATTRS_154;

        public static final int[] ATTRS_155;

        public static final int[] ATTRS_156;

        public static final int[] ATTRS_157;

        public static final int[] ATTRS_158;

        public static final int[] ATTRS_159;

        public static final int[] ATTRS_160;

        private static final int[] ATTRS_161;

        private static final int[] ATTRS_162;

        private static final int[] ATTRS_163;

        public static final int[] ATTRS_164;

        public static final int[] ATTRS_165;

        public static final int[] ATTRS_166;

        private static final int[] ATTRS_167;

        private static final int[] ATTRS_168;

        private static final int[] ATTRS_169;

        private static final int[] ATTRS_170;

        private static final int[] ATTRS_171;

        private static final int[] ATTRS_172;

        private static final int[] ATTRS_173;

        private static final int[] ATTRS_174;

        private static final int[] ATTRS_175;

        private static final int[] ATTRS_176;

        private static final int[] ATTRS_177;

        private static final int[] ATTRS_178;

        private static final int[] ATTRS_179;

        private static final int[] ATTRS_180;

        private static final int[] ATTRS_181;

        private static final int[] ATTRS_182;

        private static final int[] ATTRS_183;

        private static final int[] ATTRS_184;

        private static final int[] ATTRS_185;

        private static final int[] ATTRS_186;

        private static final int[] ATTRS_187;

        private static final int[] ATTRS_188;

        private static final int[] ATTRS_189;

        private static final int[] ATTRS_190;

        private static final int[] ATTRS_191;

        private static final int[] ATTRS_192;

        private static final int[] ATTRS_193;

        private static final int[] ATTRS_194;

        private static final int[] ATTRS_195;

        private static final int[] ATTRS_196;

        /**
         * RES_ID_1 to RES_ID_130 are compile-time constants, so javac copies their values into
         * every class that reads them, and changing a value here requires recompiling those
         * classes. Several constants share a value; for example, RES_ID_3, RES_ID_4 and RES_ID_34
         * are all 0.
         */
        public static final int RES_ID_1 = 1;
        public static final int RES_ID_2 = 27;
        public static final int RES_ID_3 = 0;
        public static final int RES_ID_4 = 0;
        public static final int RES_ID_5 = 27;
        public static final int RES_ID_6 = 39;
        public static final int RES_ID_7 = 53;
        public static final int RES_ID_8 = 68;
        public static final int RES_ID_9 = 80;
        public static final int RES_ID_10 = 84;
        public static final int RES_ID_11 = 102;
        public static final int RES_ID_12 = 115;
        public static final int RES_ID_13 = 119;
        public static final int RES_ID_14 = 2;
        public static final int RES_ID_15 = 18;
        public static final int RES_ID_16 = 37;
        public static final int RES_ID_17 = 48;
        public static final int RES_ID_18 = 51;
        public static final int RES_ID_19 = 74;
        public static final int RES_ID_20 = 85;
        public static final int RES_ID_21 = 97;
        public static final int RES_ID_22 = 107;
        public static final int RES_ID_23 = 113;
        public static final int RES_ID_24 = 5;
        public static final int RES_ID_25 = 33;
        public static final int RES_ID_26 = 41;
        public static final int RES_ID_27 = 46;
        public static final int RES_ID_28 = 69;
        public static final int RES_ID_29 = 75;
        public static final int RES_ID_30 = 93;
        public static final int RES_ID_31 = 100;
        public static final int RES_ID_32 = 109;
        public static final int RES_ID_33 = 120;
        public static final int RES_ID_34 = 0;
        public static final int RES_ID_35 = 13;
        public static final int RES_ID_36 = 34;
        public static final int RES_ID_37 = 42;
        public static final int RES_ID_38 = 52;
        public static final int RES_ID_39 = 73;
        public static final int RES_ID_40 = 83;
        public static final int RES_ID_41 = 95;
        public static final int RES_ID_42 = 101;
        public static final int RES_ID_43 = 112;
        public static final int RES_ID_44 = 2;
        public static final int RES_ID_45 = 139;
        public static final int RES_ID_46 = 251;
        public static final int RES_ID_47 = 0;
        public static final int RES_ID_48 = 3;
        public static final int RES_ID_49 = 121;
        public static final int RES_ID_50 = 174;
        public static final int RES_ID_51 = 1;
        public static final int RES_ID_52 = 8;
        public static final int RES_ID_53 = 2;
        public static final int RES_ID_54 = 123;
        public static final int RES_ID_55 = 227;
        public static final int RES_ID_56 = 0;
        public static final int RES_ID_57 = 17;
        public static final int RES_ID_58 = 124;
        public static final int RES_ID_59 = 126;
        public static final int RES_ID_60 = 3;
        public static final int RES_ID_61 = 1;
        public static final int RES_ID_62 = 3;
        public static final int RES_ID_63 = 2;
        public static final int RES_ID_64 = 5;
        public static final int RES_ID_65 = 17;
        public static final int RES_ID_66 = 10;
        public static final int RES_ID_67 = 11;
        public static final int RES_ID_68 = 8;
        public static final int RES_ID_69 = 1;
        public static final int RES_ID_70 = 19;
        public static final int RES_ID_71 = 40;
        public static final int RES_ID_72 = 45;
        public static final int RES_ID_73 = 70;
        public static final int RES_ID_74 = 82;
        public static final int RES_ID_75 = 94;
        public static final int RES_ID_76 = 103;
        public static final int RES_ID_77 = 106;
        public static final int RES_ID_78 = 116;
        public static final int RES_ID_79 = 16;
        public static final int RES_ID_80 = 36;
        public static final int RES_ID_81 = 44;
        public static final int RES_ID_82 = 49;
        public static final int RES_ID_83 = 71;
        public static final int RES_ID_84 = 79;
        public static final int RES_ID_85 = 99;
        public static final int RES_ID_86 = 110;
        public static final int RES_ID_87 = 111;
        public static final int RES_ID_88 = 1;
        public static final int RES_ID_89 = 32;
        public static final int RES_ID_90 = 38;
        public static final int RES_ID_91 = 47;
        public static final int RES_ID_92 = 67;
        public static final int RES_ID_93 = 72;
        public static final int RES_ID_94 = 92;
        public static final int RES_ID_95 = 96;
        public static final int RES_ID_96 = 108;
        public static final int RES_ID_97 = 117;
        public static final int RES_ID_98 = 4;
        public static final int RES_ID_99 = 15;
        public static final int RES_ID_100 = 35;
        public static final int RES_ID_101 = 43;
        public static final int RES_ID_102 = 50;
        public static final int RES_ID_103 = 66;
        public static final int RES_ID_104 = 81;
        public static final int RES_ID_105 = 98;
        public static final int RES_ID_106 = 105;
        public static final int RES_ID_107 = 114;
        public static final int RES_ID_108 = 3;
        public static final int RES_ID_109 = 128;
        public static final int RES_ID_110 = 173;
        public static final int RES_ID_111 = 4;
        public static final int RES_ID_112 = 125;
        public static final int RES_ID_113 = 127;
        public static final int RES_ID_114 = 2;
        public static final int RES_ID_115 = 18;
        public static final int RES_ID_116 = 122;
        public static final int RES_ID_117 = 240;
        public static final int RES_ID_118 = 0;
        public static final int RES_ID_119 = 25;
        public static final int RES_ID_120 = 118;
        public static final int RES_ID_121 = 129;
        public static final int RES_ID_122 = 0;
        public static final int RES_ID_123 = 6;
        public static final int RES_ID_124 = 1;
        public static final int RES_ID_125 = 7;
        public static final int RES_ID_126 = 0;
        public static final int RES_ID_127 = 14;
        public static final int RES_ID_128 = 12;
        public static final int RES_ID_129 = 9;
        public static final int RES_ID_130 = 4;

        static {
            // Runs once when ResourceIds is initialised, before any of its fields can be read, and
            // creates a new array for each ATTRS_n field in numeric order.
            ATTRS_1 = new int[]{2130968689, 2130968699, 2130968700, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968998, 2130969022, 2130969024, 2130969053, 2130969158, 2130969166, 2130969172, 2130969173, 2130969182, 2130969206, 2130969227, 2130969372, 2130969495, 2130969648, 2130969659, 2130969660, 2130970514, 2130970518, 2130970662, 2130970674};
            ATTRS_2 = new int[]{16842931};
            ATTRS_3 = new int[]{16843071};
            // A zero-length array. ATTRS_87, ATTRS_88 and ATTRS_89 are empty as well, each a
            // distinct object.
            ATTRS_4 = new int[0];
            ATTRS_5 = new int[]{2130968689, 2130968699, 2130968873, 2130969158, 2130970518, 2130970674};
            ATTRS_6 = new int[]{2130969076, 2130969212};
            ATTRS_7 = new int[]{16842994, 2130968771, 2130968773, 2130969353, 2130969354, 2130969490, 2130969757, 2130969759};
            ATTRS_8 = new int[]{2130969498, 2130969499, 2130969650, 2130969651};
            ATTRS_9 = new int[]{2130968582, 2130968583, 2130968645, 2130968646, 2130969146};
            ATTRS_10 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            ATTRS_11 = new int[]{16842960, 16843161};
            ATTRS_12 = new int[]{16843161, 16843849, 16843850, 16843851};
            ATTRS_13 = new int[]{16842964, 16843919, 16844096, 2130969053, 2130969077, 2130969341, 2130969342, 2130970500};
            ATTRS_14 = new int[]{2130970492, 2130970493, 2130970496, 2130970497};
            ATTRS_15 = new int[]{2130969337, 2130969338};
            ATTRS_16 = new int[]{16843033, 2130970481, 2130970660, 2130970661};
            ATTRS_17 = new int[]{16843074, 2130970656, 2130970657, 2130970658};
            ATTRS_18 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            ATTRS_19 = new int[]{16842804, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041, 2130969057, 2130969105, 2130969130, 2130969139, 2130969254, 2130969346, 2130970568, 2130970609};
            ATTRS_20 = new int[]{16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968632, 2130968635, 2130968636, 2130968637, 2130968638, 2130968682, 2130968742, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968775, 2130968776, 2130968820, 2130968829, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968907, 2130968908, 2130968915, 2130968970, 2130969013, 2130969014, 2130969015, 2130969026, 2130969028, 2130969043, 2130969044, 2130969046, 2130969047, 2130969048, 2130969172, 2130969196, 2130969349, 2130969350, 2130969351, 2130969352, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969559, 2130969560, 2130969561, 2130969647, 2130969649, 2130969671, 2130969673, 2130969674, 2130969675, 2130969705, 2130969712, 2130969713, 2130969714, 2130970473, 2130970474, 2130970526, 2130970580, 2130970582, 2130970583, 2130970584, 2130970586, 2130970587, 2130970588, 2130970589, 2130970597, 2130970600, 2130970677, 2130970678, 2130970679, 2130970680, 2130970724, 2130970744, 2130970745, 2130970746, 2130970747, 2130970748, 2130970749, 2130970750, 2130970751, 2130970752, 2130970753};
            ATTRS_21 = new int[]{2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725};
            ATTRS_22 = new int[]{2130968692, 2130968705, 2130968707, 2130969174, 2130969435, 2130969510, 2130970722};
            ATTRS_23 = new int[]{16843065, 2130969164, 2130969207, 2130969449, 2130969750, 2130969752, 2130970687, 2130970690, 2130970692};
            ATTRS_24 = new int[]{2130968701, 2130969053, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969167, 2130969549, 2130969554, 2130969555};
            ATTRS_25 = new int[]{2130969222};
            ATTRS_26 = new int[]{16843039, 16843840, 2130968701, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130969147, 2130969549, 2130969554, 2130969555, 2130969558, 2130969722, 2130969725};
            ATTRS_27 = new int[]{2130968639};
            ATTRS_28 = new int[]{2130969669, 2130969747};
            ATTRS_29 = new int[]{16843071, 16843072, 2130968796, 2130968797, 2130968798, 2130968800, 2130968801, 2130968802, 2130968961, 2130968962, 2130968964, 2130968965, 2130968967};
            ATTRS_30 = new int[]{2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815};
            ATTRS_31 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968823, 2130968824, 2130968827, 2130968828, 2130968830, 2130968831, 2130968832, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968845, 2130968846, 2130968847, 2130968849, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130969068, 2130969165, 2130969184, 2130969188, 2130969692, 2130969722, 2130969725, 2130969754, 2130970603, 2130970614};
            ATTRS_32 = new int[]{2130968822, 2130968841, 2130968842, 2130968843, 2130969718, 2130969760, 2130969761};
            ATTRS_33 = new int[]{2130969208, 2130969210, 2130969211};
            ATTRS_34 = new int[]{2130968862, 2130968865};
            ATTRS_35 = new int[]{2130968863, 2130969427, 2130969719};
            ATTRS_36 = new int[]{2130968878, 2130968879, 2130968968, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969088, 2130969141, 2130969439, 2130969700, 2130969702, 2130970501, 2130970662, 2130970664, 2130970665, 2130970676};
            ATTRS_37 = new int[]{2130969267, 2130969268};
            ATTRS_38 = new int[]{16843173, 16843551, 16844359, 2130968640, 2130969247};
            ATTRS_39 = new int[]{16843015, 2130968769, 2130968778, 2130968779};
            ATTRS_40 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968668, 2130968669, 2130968710, 2130968711, 2130968712, 2130968816, 2130968950, 2130968951, 2130969032, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969149, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969340, 2130969484, 2130969485, 2130969567, 2130969638, 2130969644, 2130969664, 2130969665, 2130969666, 2130970695, 2130970697, 2130970699, 2130970729};
            ATTRS_41 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968710, 2130968711, 2130968712, 2130968816, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968947, 2130968950, 2130968951, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969149, 2130969260, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969336, 2130969340};
            ATTRS_42 = new int[]{2130969676, 2130969677, 2130969678, 2130969679};
            ATTRS_43 = new int[]{2130968953, 2130969642};
            ATTRS_44 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968668, 2130968669, 2130968710, 2130968711, 2130968712, 2130968816, 2130968950, 2130969032, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969149, 2130969269, 2130969270, 2130969271, 2130969275, 2130969279, 2130969280, 2130969281, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969298, 2130969303, 2130969304, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969340, 2130969484, 2130969485, 2130969486, 2130969567, 2130969638, 2130969644, 2130969664, 2130969665, 2130969666, 2130970695, 2130970697, 2130970699, 2130970729};
            ATTRS_45 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968668, 2130968669, 2130968710, 2130968711, 2130968712, 2130968816, 2130968946, 2130968950, 2130968951, 2130969012, 2130969032, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969149, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969340, 2130969484, 2130969485, 2130969567, 2130969638, 2130969644, 2130969666, 2130970697, 2130970699};
            ATTRS_46 = new int[]{2130969246, 2130970498};
            ATTRS_47 = new int[]{16842931, 2130969263, 2130969264, 2130969266, 2130969315, 2130969326, 2130969327};
            ATTRS_48 = new int[]{2130968680, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968999, 2130969000, 2130969001, 2130969446};
            ATTRS_49 = new int[]{2130968678, 2130968679, 2130968709, 2130968881, 2130969037, 2130969145, 2130970472, 2130970644};
            ATTRS_50 = new int[]{2130969049, 2130969050, 2130969051};
            ATTRS_51 = new int[]{2130970495};
            ATTRS_52 = new int[]{2130970569};
            ATTRS_53 = new int[]{2130968726, 2130969175, 2130969204, 2130969436, 2130969447, 2130970723};
            ATTRS_54 = new int[]{2130969345, 2130969393, 2130969680};
            ATTRS_55 = new int[]{2130968692, 2130968977, 2130969053, 2130969721};
            ATTRS_56 = new int[]{2130969019};
            ATTRS_57 = new int[]{2130969716, 2130969717, 2130970545};
            ATTRS_58 = new int[]{2130969106, 2130969107};
            ATTRS_59 = new int[]{2130968597, 2130968619, 2130968620, 2130968621, 2130968624, 2130968630, 2130968631, 2130969163, 2130969459, 2130969460, 2130969748, 2130969749};
            ATTRS_60 = new int[]{2130969197};
            ATTRS_61 = new int[]{2130969643};
            ATTRS_62 = new int[]{2130969214, 2130969645};
            ATTRS_63 = new int[]{2130969670};
            ATTRS_64 = new int[]{2130969568, 2130969569, 2130969570};
            ATTRS_65 = new int[]{2130968889, 2130968890, 2130968891, 2130968892, 2130968903, 2130968904, 2130968905, 2130968906};
            ATTRS_66 = new int[]{2130970504, 2130970505, 2130970506, 2130970507, 2130970508, 2130970509, 2130970510};
            ATTRS_67 = new int[]{2130968670, 2130969183, 2130969187, 2130969189, 2130969547, 2130969551, 2130969552, 2130969553};
            ATTRS_68 = new int[]{2130970528, 2130970530, 2130970533, 2130970536, 2130970537, 2130970538, 2130970539, 2130970542, 2130970544, 2130970550, 2130970551, 2130970553, 2130970554, 2130970555, 2130970556, 2130970557, 2130970558, 2130970559, 2130970560, 2130970561, 2130970562, 2130970563};
            ATTRS_69 = new int[]{2130968713, 2130969018, 2130969689, 2130970608, 2130970615, 2130970706};
            ATTRS_70 = new int[]{2130969217, 2130969218};
            ATTRS_71 = new int[]{2130968877, 2130969053, 2130969086, 2130969165, 2130969754, 2130969758};
            ATTRS_72 = new int[]{2130968727, 2130968728};
            ATTRS_73 = new int[]{16842766, 2130968701, 2130968702, 2130968741, 2130969053, 2130969068, 2130969094, 2130969095, 2130969165, 2130969176, 2130969438, 2130969657, 2130969692, 2130969722, 2130969725, 2130969754, 2130970716};
            ATTRS_74 = new int[]{2130968727};
            ATTRS_75 = new int[]{2130969236, 2130969347};
            ATTRS_76 = new int[]{2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137};
            ATTRS_77 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969129, 2130969138, 2130969139, 2130969140, 2130970705};
            ATTRS_78 = new int[]{16843017, 16843264, 2130969142};
            ATTRS_79 = new int[]{16842755, 16842960, 16842961};
            ATTRS_80 = new int[]{16842755, 16842961};
            ATTRS_81 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            ATTRS_82 = new int[]{16843173, 16844052};
            ATTRS_83 = new int[]{2130968643, 2130968738, 2130968762, 2130968969, 2130968989, 2130969198, 2130969199, 2130969200, 2130969201, 2130969546, 2130969694, 2130969695, 2130969696, 2130970731};
            ATTRS_84 = new int[]{2130969549, 2130969554, 2130969555, 2130969558};
            ATTRS_85 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968991, 2130969143, 2130969484, 2130969486, 2130970695, 2130970697, 2130970699};
            ATTRS_86 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968991, 2130969143, 2130969484, 2130969486, 2130970697, 2130970699, 2130970733, 2130970734, 2130970735, 2130970736, 2130970737};
            ATTRS_87 = new int[0];
            ATTRS_88 = new int[0];
            ATTRS_89 = new int[0];
            ATTRS_90 = new int[]{2130968991, 2130969032, 2130969143, 2130969244, 2130969486, 2130969567, 2130969572, 2130969573, 2130969574, 2130969575, 2130969762, 2130970697};
            ATTRS_91 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968991, 2130969143, 2130969484, 2130969486, 2130970697, 2130970699, 2130970732, 2130970733, 2130970734, 2130970735, 2130970736};
            ATTRS_92 = new int[]{2130969143, 2130969486, 2130969487, 2130969488, 2130969512, 2130969514, 2130969515, 2130970702, 2130970703, 2130970704, 2130970726, 2130970727, 2130970728};
            ATTRS_93 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968710, 2130968711, 2130968712, 2130968816, 2130968950, 2130968951, 2130969149, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969340, 2130969437, 2130969441, 2130969448, 2130969452};
            ATTRS_94 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969024, 2130969027, 2130969443, 2130969753};
            ATTRS_95 = new int[]{16842931, 16842996, 16842997, 16843137};
            ATTRS_96 = new int[]{2130969205, 2130969209};
            ATTRS_97 = new int[]{16843436, 16843437};
            ATTRS_98 = new int[]{2130968852, 2130969194, 2130969195};
            ATTRS_99 = new int[]{2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391};
            ATTRS_100 = new int[]{2130968644, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130969255, 2130969256, 2130969257, 2130969258, 2130969364, 2130969392, 2130970707, 2130970708, 2130970709, 2130970710, 2130970711, 2130970712, 2130970713, 2130970714, 2130970719, 2130970757};
            ATTRS_101 = new int[]{2130968694, 2130968695, 2130968696, 2130968697};
            ATTRS_102 = new int[]{2130969404, 2130969405, 2130969406, 2130969407, 2130969408};
            ATTRS_103 = new int[]{16843296};
            ATTRS_104 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968701, 2130968702, 2130968977, 2130969053, 2130969182, 2130969185, 2130969186, 2130969187, 2130969189, 2130969190, 2130969692, 2130969722, 2130969725, 2130970502, 2130970503};
            ATTRS_105 = new int[]{2130968821, 2130969718, 2130969761};
            ATTRS_106 = new int[]{16843277, 2130969002, 2130969003, 2130969004, 2130969005, 2130969503, 2130969672, 2130970754, 2130970755, 2130970756};
            ATTRS_107 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969220, 2130969229, 2130969230, 2130969237, 2130969238, 2130969242};
            ATTRS_108 = new int[]{16843237, 2130968799, 2130968823, 2130968825, 2130968826, 2130968827, 2130969692, 2130969722, 2130969725, 2130970494, 2130970502, 2130970503};
            ATTRS_109 = new int[]{2130968778, 2130970717};
            // Same contents as ATTRS_109 but a separate array, so changing one leaves the other
            // unchanged. The same holds for ATTRS_10 and ATTRS_172.
            ATTRS_110 = new int[]{2130968778, 2130970717};
            ATTRS_111 = new int[]{2130969722, 2130969725};
            ATTRS_112 = new int[]{16843958, 16844159, 2130969346};
            ATTRS_113 = new int[]{16842804, 16844159, 2130969346};
            ATTRS_114 = new int[]{2130968864, 2130969245};
            ATTRS_115 = new int[]{2130969494, 2130970515, 2130970663};
            ATTRS_116 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            ATTRS_117 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968598, 2130968618, 2130968623, 2130968642, 2130968954, 2130969189, 2130969190, 2130969511, 2130969751, 2130970682};
            ATTRS_118 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969656, 2130970512};
            ATTRS_119 = new int[]{2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458};
            ATTRS_120 = new int[]{2130968668, 2130968669, 2130969032, 2130969483, 2130969485, 2130969567, 2130969664, 2130969665, 2130969666, 2130970697};
            ATTRS_121 = new int[]{2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480};
            ATTRS_122 = new int[]{2130969513, 2130969516};
            ATTRS_123 = new int[]{16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692, 16844085, 2130968739, 2130968740, 2130969697, 2130970592, 2130970593, 2130970594, 2130970595, 2130970596, 2130970610, 2130970611, 2130970612, 2130970613, 2130970634, 2130970635, 2130970636, 2130970637};
            ATTRS_124 = new int[]{2130968673, 2130968990, 2130969260, 2130969461, 2130969484, 2130969755};
            ATTRS_125 = new int[]{2130969006, 2130969261};
            ATTRS_126 = new int[]{2130970565, 2130970566, 2130970567};
            ATTRS_127 = new int[]{2130968701, 2130969053, 2130969219, 2130969224, 2130969225, 2130969228, 2130969240, 2130969241, 2130969242, 2130969250, 2130969444};
            ATTRS_128 = new int[]{2130969155, 2130969445};
            ATTRS_129 = new int[]{16842964, 16842973, 16843039, 2130969053, 2130969155, 2130969219, 2130969221, 2130969223, 2130969224, 2130969225, 2130969226, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969239, 2130969242, 2130969444, 2130969722, 2130969725};
            ATTRS_130 = new int[]{2130968861, 2130970564};
            ATTRS_131 = new int[]{2130968681, 2130969029, 2130969030, 2130969031, 2130969344, 2130969432, 2130969440, 2130969489, 2130969501, 2130969518, 2130969693, 2130970476, 2130970477, 2130970478, 2130970479, 2130970480, 2130970683, 2130970684, 2130970685};
            ATTRS_132 = new int[]{2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637};
            ATTRS_133 = new int[]{2130969265, 2130969325, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969339};
            ATTRS_134 = new int[]{2130969442, 2130970490};
            ATTRS_135 = new int[]{16843126, 16843465, 2130969545};
            ATTRS_136 = new int[]{2130970491};
            ATTRS_137 = new int[]{2130969202, 2130969698};
            ATTRS_138 = new int[]{2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403};
            ATTRS_139 = new int[]{16842972, 16843551, 2130969303, 2130969484, 2130970729};
            ATTRS_140 = new int[]{2130969427};
            ATTRS_141 = new int[]{2130969450, 2130970721};
            ATTRS_142 = new int[]{2130969548, 2130969557};
            ATTRS_143 = new int[]{16842948, 16842987, 16842993, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969262, 2130969688, 2130969767, 2130970482};
            ATTRS_144 = new int[]{2130969213};
            ATTRS_145 = new int[]{2130968734};
            ATTRS_146 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968866, 2130968940, 2130969008, 2130969148, 2130969191, 2130969259, 2130969667, 2130969668, 2130969703, 2130969704, 2130970513, 2130970523, 2130970730};
            ATTRS_147 = new int[]{2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982};
            ATTRS_148 = new int[]{2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130969722, 2130969725, 2130970502, 2130970503};
            ATTRS_149 = new int[]{2130968774, 2130968911, 2130969699};
            ATTRS_150 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969150, 2130969151, 2130969248, 2130969249, 2130970645, 2130970646, 2130970647, 2130970648, 2130970649, 2130970653, 2130970654, 2130970655, 2130970659, 2130970687, 2130970688, 2130970689, 2130970691};
            ATTRS_151 = new int[]{2130969764, 2130969765, 2130969766};
            ATTRS_152 = new int[]{16843039, 2130968622, 2130968671, 2130968698, 2130968701, 2130968702, 2130969053, 2130969433};
            ATTRS_153 = new int[]{2130969776, 2130969777};
            ATTRS_154 = new int[]{2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791};
            ATTRS_155 = new int[]{2130970201, 2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210, 2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970229, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242, 2130970243, 2130970244, 2130970245, 2130970246, 2130970247, 2130970248, 2130970249, 2130970250, 2130970251, 2130970252, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261, 2130970262, 2130970263, 2130970264, 2130970348, 2130970349, 2130970350, 2130970351, 2130970352, 2130970353, 2130970354, 2130970355, 2130970356, 2130970357, 2130970358, 2130970359, 2130970360, 2130970361, 2130970362, 2130970363, 2130970364, 2130970365, 2130970366, 2130970367, 2130970368, 2130970369, 2130970370, 2130970371, 2130970372, 2130970373, 2130970374, 2130970375, 2130970376, 2130970377, 2130970378, 2130970379, 2130970380, 2130970381, 2130970382, 2130970383, 2130970384, 2130970385, 2130970386, 2130970387, 2130970388, 2130970389, 2130970390, 2130970391, 2130970392, 2130970393, 2130970394, 2130970395, 2130970396, 2130970397, 2130970398, 2130970399, 2130970400, 2130970401, 2130970469, 2130970470};
            ATTRS_156 = new int[]{2130968675, 2130968677, 2130969065, 2130969658, 2130969661, 2130970489};
            ATTRS_157 = new int[]{2130970616, 2130970617, 2130970718};
            ATTRS_158 = new int[]{2130969798, 2130969799, 2130969800, 2130969801, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851, 2130969852, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130970052, 2130970090, 2130970091, 2130970092, 2130970093, 2130970094, 2130970095, 2130970096, 2130970097, 2130970098, 2130970099, 2130970100, 2130970101, 2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128, 2130970129, 2130970139, 2130970140, 2130970141, 2130970142, 2130970183, 2130970265, 2130970266, 2130970267, 2130970268, 2130970269, 2130970270, 2130970271, 2130970272, 2130970273, 2130970274, 2130970275, 2130970276, 2130970277, 2130970278, 2130970279, 2130970280, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309, 2130970310, 2130970311, 2130970312, 2130970313, 2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970322, 2130970402, 2130970403, 2130970404, 2130970405, 2130970406, 2130970407, 2130970408, 2130970409, 2130970410, 2130970411, 2130970412, 2130970413, 2130970414, 2130970415, 2130970416, 2130970417, 2130970418, 2130970419, 2130970420, 2130970421, 2130970422, 2130970423, 2130970424, 2130970425, 2130970426, 2130970427, 2130970428, 2130970429, 2130970430, 2130970431, 2130970432, 2130970433, 2130970434, 2130970435, 2130970436, 2130970437, 2130970438, 2130970439, 2130970440, 2130970441, 2130970442, 2130970443, 2130970444, 2130970445, 2130970446, 2130970447, 2130970448, 2130970449, 2130970450, 2130970451, 2130970452, 2130970453, 2130970454, 2130970455, 2130970456, 2130970457, 2130970458, 2130970459, 2130970460, 2130970461, 2130970462, 2130970463, 2130970464, 2130970465, 2130970466, 2130970467, 2130970468};
            ATTRS_159 = new int[]{2130968670};
            ATTRS_160 = new int[]{2130968641, 2130968893, 2130968894, 2130968897, 2130968898};
            ATTRS_161 = new int[]{2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958, 2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970006, 2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970014, 2130970015, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027, 2130970028, 2130970029, 2130970030, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040};
            ATTRS_162 = new int[]{2130969768, 2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969780, 2130969793, 2130969794, 2130969795, 2130969796, 2130969803, 2130969810, 2130969811, 2130969815, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969908, 2130969909, 2130969910, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970076, 2130970077, 2130970078, 2130970079, 2130970080, 2130970081, 2130970082, 2130970083, 2130970084, 2130970085, 2130970086, 2130970087, 2130970088, 2130970089, 2130970130, 2130970132, 2130970133, 2130970134, 2130970135, 2130970136, 2130970138, 2130970143, 2130970144, 2130970145, 2130970146, 2130970147, 2130970148, 2130970149, 2130970150, 2130970151, 2130970152, 2130970153, 2130970154, 2130970155, 2130970156, 2130970157, 2130970158, 2130970159, 2130970160, 2130970162, 2130970163, 2130970164, 2130970165, 2130970166, 2130970167, 2130970168, 2130970169, 2130970170, 2130970171, 2130970172, 2130970173, 2130970174, 2130970175, 2130970176, 2130970177, 2130970178, 2130970179, 2130970181, 2130970182, 2130970184, 2130970185, 2130970186, 2130970187, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192, 2130970200, 2130970323, 2130970324, 2130970325, 2130970326, 2130970327, 2130970335, 2130970336, 2130970337, 2130970338, 2130970339, 2130970340, 2130970341, 2130970342, 2130970343, 2130970344, 2130970345, 2130970346, 2130970347};
            ATTRS_163 = new int[]{2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969812, 2130969813, 2130969814};
            ATTRS_164 = new int[]{2130970048};
            ATTRS_165 = new int[]{2130969907, 2130970049, 2130970050, 2130970051, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059, 2130970060, 2130970061, 2130970062, 2130970063, 2130970064, 2130970065, 2130970066, 2130970067, 2130970068, 2130970069, 2130970070, 2130970071, 2130970072, 2130970073, 2130970074, 2130970075};
            ATTRS_166 = new int[]{2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969792};
            ATTRS_167 = new int[]{2130970161, 2130970180, 2130970328, 2130970329, 2130970330, 2130970331, 2130970332, 2130970333, 2130970334};
            ATTRS_168 = new int[]{2130969797, 2130969802, 2130970131, 2130970137};
            ATTRS_169 = new int[]{2130969778, 2130969779};
            ATTRS_170 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969648};
            ATTRS_171 = new int[]{16842960, 2130968952};
            ATTRS_172 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            ATTRS_173 = new int[]{16843161};
            ATTRS_174 = new int[]{2130969009};
            ATTRS_175 = new int[]{16843044, 16843045, 16843074, 2130969756, 2130970475, 2130970524, 2130970525, 2130970527, 2130970650, 2130970651, 2130970652, 2130970686, 2130970693, 2130970694};
            ATTRS_176 = new int[]{2130970717};
            ATTRS_177 = new int[]{16842754, 16842994, 16843087};
            ATTRS_178 = new int[]{2130970528, 2130970529, 2130970530, 2130970531, 2130970532, 2130970533, 2130970534, 2130970535, 2130970536, 2130970537, 2130970538, 2130970539, 2130970540, 2130970542, 2130970543, 2130970544, 2130970545, 2130970546, 2130970547, 2130970548, 2130970549, 2130970550, 2130970551, 2130970553, 2130970554, 2130970555};
            ATTRS_179 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969130, 2130969139, 2130970568, 2130970609};
            ATTRS_180 = new int[]{16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108, 16843692, 2130968739, 2130968740, 2130970604, 2130970610, 2130970611};
            ATTRS_181 = new int[]{2130970605};
            ATTRS_182 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969078, 2130969159, 2130969160, 2130969161, 2130969162, 2130969168, 2130969169, 2130969170, 2130969171, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969639, 2130969640, 2130969641, 2130969653, 2130969654, 2130969655, 2130969722, 2130969725, 2130970484, 2130970485, 2130970486, 2130970487, 2130970488, 2130970520, 2130970521, 2130970522};
            ATTRS_183 = new int[]{16842804, 2130969066, 2130969067};
            ATTRS_184 = new int[]{16842927, 16843072, 2130968770, 2130968875, 2130968876, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130969372, 2130969373, 2130969434, 2130969444, 2130969492, 2130969493, 2130969648, 2130970514, 2130970516, 2130970517, 2130970662, 2130970666, 2130970667, 2130970668, 2130970669, 2130970670, 2130970671, 2130970672, 2130970673};
            ATTRS_185 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968701};
            ATTRS_186 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970695};
            ATTRS_187 = new int[]{16842960, 2130968688, 2130968948, 2130968949, 2130969045, 2130969261, 2130969481, 2130969567, 2130970483, 2130970696, 2130970698};
            ATTRS_188 = new int[]{2130968952, 2130969683, 2130969684, 2130969685, 2130969686};
            ATTRS_189 = new int[]{16842752, 16842970, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968634, 2130968703, 2130968747, 2130968748, 2130968763, 2130968772, 2130968777, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968937, 2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969023, 2130969056, 2130969103, 2130969104, 2130969243, 2130969251, 2130969252, 2130969253, 2130969343, 2130969365, 2130969366, 2130969367, 2130969500, 2130969519, 2130969520, 2130969521, 2130969524, 2130969530, 2130969531, 2130969533, 2130969534, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969550, 2130969556, 2130969652, 2130969662, 2130969663, 2130969708, 2130970519, 2130970618, 2130970620, 2130970621, 2130970622, 2130970623, 2130970624, 2130970625, 2130970626, 2130970627, 2130970628, 2130970629, 2130970630, 2130970631, 2130970632, 2130970633, 2130970638, 2130970643, 2130970720, 2130970738, 2130970739, 2130970740, 2130970741, 2130970742, 2130970743};
            ATTRS_190 = new int[]{16842964, 2130968701, 2130968702};
            ATTRS_191 = new int[]{16842948};
            ATTRS_192 = new int[]{16842960, 16842994, 16842995};
            ATTRS_193 = new int[]{16842960, 2130968577, 2130968578, 2130968860, 2130969045, 2130969192, 2130969193, 2130969481, 2130969486, 2130969517, 2130969567, 2130969720, 2130970696, 2130970715, 2130970725};
            ATTRS_194 = new int[]{2130968746};
            ATTRS_195 = new int[]{2130969687};
            ATTRS_196 = new int[]{2130968947};
        }

    }

    /**
     * Declares no members, so it is a bare type that can only be instantiated through its implicit
     * public constructor.
     */
    public static final class Defaults {
    }
}
