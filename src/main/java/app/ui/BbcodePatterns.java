/*
 * Gives shared access to two compiled regular expressions for bracket tags: one for opening and
 * closing pairs, one for a lone opening tag.
 */
package app.ui;

import java.util.regex.Pattern;

public final class BbcodePatterns {
    // [tag=value]...[/tag] pairs and single [tag=value] tags; doubled brackets are escapes
    private static final Pattern pairedTagPattern = Pattern.compile("(?<!\\[)\\[([a-zA-Z]+)=?((?:[^\\s\\[\\]]|\\[\\[|\\]\\])*)\\](?!\\])(.*?)(?<!\\[)\\[/\\1\\](?!\\])");
    /**
     * Group 1 is the letters-only tag name. Group 2 is the optional value, which allows no
     * whitespace or single brackets but does allow "[[" and "]]". In the paired pattern, group 3
     * lazily takes the body and \1 makes the closing tag name match the opening one.
     */
    private static final Pattern singleTagPattern = Pattern.compile("(?<!\\[)\\[([a-zA-Z]+)=?((?:[^\\s\\[\\]]|\\[\\[|\\]\\])*)\\](?!\\])");

    public static final Pattern getPairedTagPattern() {
        return pairedTagPattern;
    }

    public static final Pattern getSingleTagPattern() {
        return singleTagPattern;
    }
}
